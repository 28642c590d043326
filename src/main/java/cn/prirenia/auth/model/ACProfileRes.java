/*
 * Gson model of the profile response, whose payload sits under the JSON key "list". The raw fields
 * come in as strings. Accessors convert them into a LocationOption, a gender int and a Date, the
 * same shapes that ACProfileEditReq's setters take back in.
 */
package cn.prirenia.auth.model;

import cn.prirenia.auth.enums.NPGenderTypeHelper;
import cn.prirenia.common.features.location.LocationOption;
import cn.prirenia.uikit.utils.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ACProfileRes {

    @SerializedName("list")
    public ACProfileData data;

    public static class ACProfileData {

        /**
         * 用户 ID
         */
        @SerializedName("id")
        public String userId;

        /**
         * 用户名称
         */
        @SerializedName("user_nicename")
        public String userName;

        /**
         * 用户性别
         */
        private String sex;

        /**
         * 工作单位
         */
        public String school;

        /**
         * 手机号码
         */
        public String mobile;

        /**
         * Each region arrives as a name and code pair of keys, such as province_name and
         * gprovince, and is exposed only through getLocation.
         */
        private String province_name;

        private String gprovince;

        private String city_name;

        private String gcity;

        private String area_name;

        private String garea;

        /**
         * 常驻地址
         */
        @SerializedName("user_address")
        public String address;

        /**
         * 个人简介
         */
        @SerializedName("content")
        public String introduction;

        /**
         * 头像地址
         */
        public String avatar;

        /**
         * 生日
         */
        public String birthday;

        /**
         * Builds a new LocationOption on every call, pairing each region name with its code.
         */
        public LocationOption getLocation() {
            LocationOption res = new LocationOption();
            res.province = province_name;
            res.provinceCode = gprovince;
            res.city = city_name;
            res.cityCode = gcity;
            res.area = area_name;
            res.areaCode = garea;
            return res;
        }

        /**
         * Maps the raw sex string through NPGenderTypeHelper.from.
         */
        public int getGenderType() {
            return NPGenderTypeHelper.from(sex);
        }

        /**
         * Parses the birthday string with DateUtils.dateFromString. What an empty or malformed
         * value returns depends on that helper.
         */
        public Date getBirthday() {
            return DateUtils.dateFromString(birthday);
        }

    }
}

/*
 * Carries profile edits to the server as a request object. Setters convert app-side values into
 * the string fields the request sends: a gender int, a Date split into parts, region codes, and an
 * avatar URL without its host prefix. The birth type keeps its default "1", because nothing in
 * this class changes it. toString lists every field for logging.
 */
package cn.prirenia.auth.model;

import cn.prirenia.auth.enums.NPGenderTypeHelper;
import cn.prirenia.common.features.location.LocationOption;
import cn.prirenia.common.model.NPBaseReq;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ACProfileEditReq extends NPBaseReq {

    /**
     * 用户名称
     */
    public String user;

    /**
     * 用户性别
     */
    private String sex;

    /**
     * 生日类型
     */
    private String birth_type = "1";

    private String year;

    private String month;

    private String day;

    /**
     * 工作单位
     */
    public String school;

    private String province;

    private String city;

    private String area;

    public String address;

    public String brief;

    private String avatar;

    public String mobile;

    /**
     * The int gender is turned into the sex string by NPGenderTypeHelper.rawValue.
     */
    public void setGender(int gender) {
        this.sex = NPGenderTypeHelper.rawValue(gender);
    }

    /**
     * Splits the date using a Calendar in the default time zone. The month is shifted from 0-based
     * to 1-based, and nothing is zero-padded, so 5 March 2000 gives "2000", "3", "5". A null date
     * throws NullPointerException.
     */
    public void setBirthDay(Date birthDate) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(birthDate);

        year = String.valueOf(cal.get(Calendar.YEAR));//获取年
        month = String.valueOf(cal.get(Calendar.MONTH) + 1);//获取月，因为从0开始计数，所以要加1
        day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));//获取日
    }

    public void setLocation(LocationOption option) {
        this.province = option.provinceCode;
        this.city = option.cityCode;
        this.area = option.areaCode;
    }

    /**
     * The prefix is stripped only when the URL starts with it, so any other URL is kept unchanged.
     * Unlike ACPersonalAuthReq, repeated slashes are not collapsed. A null URL throws
     * NullPointerException.
     */
    public void setAvatar(String imgUrl) {
        if (imgUrl.startsWith("https://cdn.example")) {
            this.avatar = imgUrl.replace("https://cdn.example", "");
        } else {
            this.avatar = imgUrl;
        }
    }

    @Override
    public String toString() {
        return "ACProfileEditReq{" +
                "kan_token='" + kan_token + '\'' +
                ", user='" + user + '\'' +
                ", sex='" + sex + '\'' +
                ", birth_type='" + birth_type + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", day='" + day + '\'' +
                ", school='" + school + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", address='" + address + '\'' +
                ", brief='" + brief + '\'' +
                ", avatar='" + avatar + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}

/*
 * Gson model of a saved personal certification, used to prefill editing. Its getters bundle the
 * raw fields into option objects.
 */
package cn.prirenia.auth.model;

import cn.prirenia.common.features.location.LocationOption;

import com.google.gson.annotations.SerializedName;

public class ACPersonalAuthEditingRes {
    @SerializedName("list")
    public ACPersonalAuthEditingData data;

    /**
     * Fields prefixed with g hold region codes, and their plain-named partners hold the display
     * names.
     */
    public static class ACPersonalAuthEditingData {
        public String real_name;
        public String id_number;

        //省
        public String gprovince;

        public String province;

        //市
        public String gcity;

        public String city;

        //区
        public String garea;

        public String area;

        public String profession;

        public String professionname;

        public String start_year;

        //身份证照片
        public String id_picture;

        //从业证照片
        public String datum_img;

        //详细地址
        public String kqaddress;

        /**
         * Pairs the profession id with its name in a new NPProfessionOption each call.
         */
        public NPProfessionOption getProfessionOption() {
            return new NPProfessionOption(profession, professionname);
        }

        /**
         * Copies each region's name and code into a fresh LocationOption; kqaddress is not
         * included.
         */
        public LocationOption getLocationOption() {
            LocationOption option = new LocationOption();
            option.province = province;
            option.provinceCode = gprovince;
            option.city = city;
            option.cityCode = gcity;
            option.area = area;
            option.areaCode = garea;
            return option;
        }
    }
}

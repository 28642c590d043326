/*
 * Gson model of a saved company certification, used to prefill editing. Its getters repackage the
 * raw fields into a licence-recognition result, a company-size value and a LocationOption.
 */
package cn.prirenia.auth.model;

import cn.prirenia.common.features.location.LocationOption;

import com.google.gson.annotations.SerializedName;

public class ACCompanyAuthEditingRes {

    @SerializedName("list")
    public ACCompanyAuthEditingInfo info;


    /**
     * Fields prefixed with g hold region codes, and their _name partners hold the matching display
     * names.
     */
    public static class ACCompanyAuthEditingInfo {

        public String id;

        //省
        private String gprovince;

        private String gprovince_name;

        //市
        private String gcity;

        private String gcity_name;

        //区
        private String garea;

        private String garea_name;

        //详细地址
        public String kqaddress;

        //企业名称
        public String companyname;

        //社会统一信用代码
        @SerializedName("code")
        public String licenseNumber;

        //法人姓名
        public String legal_name;

        //法人电话
        public String legal_tel;

        //成立时间(年份,四个数字)
        public String start_year;

        //营业执照照片
        @SerializedName("business_license")
        public String licenseImage;

        //官网地址
        public String weburl;

        /* 企业规模 1-100 2-101-499 3-500-2000 4-2000+ */
        private String staff_count;

        private String business_direction;

        private String business_direction_name;


        /**
         * Builds a fresh ACLicenseRecoResponse each call; its code keeps its default of 200, and
         * the image path is passed through unchanged.
         */
        public ACLicenseRecoResponse getLicenseInfo() {
            ACLicenseRecoResponse info = new ACLicenseRecoResponse();
            info.company = companyname;
            info.num = licenseNumber;
            info.name = legal_name;
            info.setPath(licenseImage);
            return info;
        }

        /**
         * The staff_count string is parsed by NPCompanySizeType.from.
         */
        public NPCompanySizeType getCompanySizeType() {
            return NPCompanySizeType.from(staff_count);
        }

        /**
         * Pairs each code with its name, e.g. gcity becomes cityCode and gcity_name becomes city.
         */
        public LocationOption getLocationOption() {
            LocationOption option = new LocationOption();
            option.provinceCode = gprovince;
            option.province = gprovince_name;
            option.cityCode = gcity;
            option.city = gcity_name;
            option.areaCode = garea;
            option.area = garea_name;
            return option;
        }

    }
}

/*
 * Request body for submitting company certification. Setters with readable names fill private
 * fields named as the request expects. Setters for the licence image, company size and location
 * also reshape their input.
 */
package cn.prirenia.auth.model;

import cn.prirenia.common.features.location.LocationOption;
import cn.prirenia.common.model.NPBaseReq;

/**
 * 企业认证信息
 */

public class ACCompanyAuthReq extends NPBaseReq {
    /**
     * Prints every field by its field name, in declaration order.
     */
    @Override
    public String toString() {
        return "ACCompanyAuthReq{" +
                "kan_token='" + kan_token + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", address='" + address + '\'' +
                ", full_name='" + full_name + '\'' +
                ", credit='" + credit + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", license_img='" + license_img + '\'' +
                ", year='" + year + '\'' +
                ", weburl='" + weburl + '\'' +
                ", scale='" + scale + '\'' +
                ", business='" + business + '\'' +
                ", business_id='" + business_id + '\'' +
                '}';
    }

    /**
     * Public, so callers set it directly; there is no setter.
     */
    public String kan_token;

    /**
     * 以下四个地址相关字段
     */
    //省
    private String province;

    //市
    private String city;

    //区
    private String area;

    //详细地址
    public String address;

    //企业名称
    private String full_name;

    //社会统一信用代码
    private String credit;

    //法人姓名
    private String name;

    //法人电话
    private String phone;

    //营业执照照片
    private String license_img;

    //成立时间(年份,四个数字)
    private String year;

    public void setCompanyName(String companyName) {
        this.full_name = companyName;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.credit = licenseNumber;
    }

    public void setLegalName(String legalName) {
        this.name = legalName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStartYear(String year) {
        this.year = year;
    }

    /**
     * licenseImage must be non-null, since startsWith is called on it. When it starts with the CDN
     * prefix, the prefix is stripped and repeated slashes are collapsed. For example, the prefix
     * plus "//upload/a.jpg" becomes "/upload/a.jpg". Any other value is stored as is.
     */
    public void setLicenseImage(String licenseImage) {
        if (licenseImage.startsWith("https://cdn.example")) {
            this.license_img = licenseImage.replace("https://cdn.example", "")
                    .replace("///", "/")
                    .replace("//", "/");
        } else {
            this.license_img = licenseImage;
        }
    }

    //官网地址
    public String weburl;

    /* 企业规模 1-100 2-101-499 3-500-2000 4-2000+ */
    private String scale;

    /**
     * Stores the numeric rawValue as a string; companySize must be non-null.
     */
    public void setCompanySize(NPCompanySizeType companySize) {
        scale = String.valueOf(companySize.rawValue);
    }

    /**
     * Only the region codes are copied; the display names in the option are not sent.
     */
    public void setLocation(LocationOption location) {
        province = location.provinceCode;
        city = location.cityCode;
        area = location.areaCode;
    }

    /**
     * 所属行业
     */
    private String business;

    /**
     * 所属行业ID
     */
    private String business_id;

    public void setBusiness(String business, String businessId) {
        this.business = business;
        this.business_id = businessId;
    }
}

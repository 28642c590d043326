/*
 * Carries the personal identity-verification form to the server as a request object. Plain fields
 * are assigned directly. The setters turn picker objects into the codes the request sends, and
 * trim image URLs down to a path: the fixed host prefix is removed and repeated slashes are
 * collapsed. toString prints every field for logging.
 */
package cn.prirenia.auth.model;

import cn.prirenia.common.features.location.LocationOption;
import cn.prirenia.common.model.NPBaseReq;

public class ACPersonalAuthReq extends NPBaseReq {

    public String kan_token;

    /**
     * 姓名
     */
    public String name;

    public String identity;

    /**
     * 身份证正反面照片
     */
    private String identity_img;

    public String profession;

    /**
     * 个人认证-从事时间
     */
    public String year;

    private String datum_img;

    //从业经验: 省
    private String province;

    //从业经验: 市
    private String city;

    //从业经验: 县
    private String area;

    //从业经验: 地址
    public String address;

    /**
     * Only the option's id is kept, and its name is dropped; passing a null option throws
     * NullPointerException.
     */
    public void setProfession(NPProfessionOption profession) {
        this.profession = profession.professionId;
    }

    /**
     * Copies the three region codes only; the province, city and area names held in the option are
     * not sent.
     */
    public void setLocation(LocationOption location) {
        this.province = location.provinceCode;
        this.city = location.cityCode;
        this.area = location.areaCode;
    }

    /**
     * Removes the host prefix, then replaces "///" before "//". For example, a leftover
     * "//img//a.jpg" becomes "/img/a.jpg". A null URL throws NullPointerException.
     */
    public void setIdentityImg(String imgUrl) {
        String newImgUrl = imgUrl.replace("https://cdn.example", "");
        newImgUrl = newImgUrl.replace("///", "/");
        newImgUrl = newImgUrl.replace("//", "/");
        this.identity_img = newImgUrl;
    }

    /**
     * Applies the same prefix-and-slash cleanup as setIdentityImg, to the supporting-material
     * image.
     */
    public void setDatumImg(String datum_img) {
        String newImgUrl = datum_img;
        newImgUrl = newImgUrl.replace("https://cdn.example", "");
        newImgUrl = newImgUrl.replace("///", "/");
        newImgUrl = newImgUrl.replace("//", "/");
        this.datum_img = newImgUrl;
    }

    @Override
    public String toString() {
        return "ACPersonalAuthReq{" +
                "kan_token='" + kan_token + '\'' +
                ", name='" + name + '\'' +
                ", identity='" + identity + '\'' +
                ", identity_img='" + identity_img + '\'' +
                ", datum_img='" + datum_img + '\'' +
                ", profession='" + profession + '\'' +
                ", year='" + year + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}

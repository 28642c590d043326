/*
 * A picked region stored as names and codes for province, city and area, with completeness checks
 * and builders for display text. isValidCity requires the province and city pairs, and isValid
 * also requires the area pair. Both description builders return null until isValidCity passes.
 */
package cn.prirenia.common.features.location;

import cn.prirenia.common.model.NPModel;
import cn.prirenia.uikit.utils.StringUtils;

public class LocationOption extends NPModel {

    public String province;
    public String provinceCode;

    public String city;
    public String cityCode;

    public String area;
    public String areaCode;

    public boolean isValid() {
        return StringUtils.isNotBlank(province) &&
                StringUtils.isNotBlank(provinceCode) &&
                StringUtils.isNotBlank(city) &&
                StringUtils.isNotBlank(cityCode) &&
                StringUtils.isNotBlank(areaCode) &&
                StringUtils.isNotBlank(area);
    }

    public boolean isValidCity() {
        return StringUtils.isNotBlank(province) &&
                StringUtils.isNotBlank(provinceCode) &&
                StringUtils.isNotBlank(city) &&
                StringUtils.isNotBlank(cityCode);
    }


    @Override
    public String toString() {
        return "LocationOption{" +
                "province='" + province + '\'' +
                ", provinceCode='" + provinceCode + '\'' +
                ", city='" + city + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", area='" + area + '\'' +
                ", areaCode='" + areaCode + '\'' +
                '}';
    }

    /**
     * 获取地区文案
     */
    public String getFullDesc() {

        if (!isValidCity()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        builder.append(province);

        // The city is left out when it equals or contains the province name. For example, province
        // "Beijing" with city "Beijing City" gives "Beijing" plus any area, so the name is not
        // repeated.
        if (!city.equals(province) && !city.contains(province)) {
            builder.append(" ");
            builder.append(city);
        }

        // The area is optional here: a blank area leaves just the province and city.
        if (StringUtils.isNotBlank(area)) {
            builder.append(" ");
            builder.append(area);
        }
        return builder.toString();
    }

    /**
     * 获取城市文案
     */
    public String getCityDesc() {

        if (!isValidCity()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        builder.append(province);

        if (!city.equals(province) && !city.contains(province)) {
            builder.append(" ");
            builder.append(city);
        }

        return builder.toString();
    }

    /**
     * Abbreviated dump of all six fields. Unlike the desc methods it is not guarded by
     * isValidCity, so it also formats unset fields.
     */
    public String description() {

        return StringUtils.format("p:%s, pc: %s; c: %s, cC: %s; a: %s, aC: %s",
                province, provinceCode,
                city, cityCode,
                area, areaCode);
    }
}

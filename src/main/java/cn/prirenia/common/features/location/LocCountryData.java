/*
 * Holds the country-level node of a three-level region tree (province, city, area) loaded from a
 * bundled JSON asset. It resolves names into a LocationOption by walking that tree. parseFullAreas
 * fills the sub list, and makeLocationOption only reads it.
 */
package cn.prirenia.common.features.location;

import android.content.Context;
import android.content.res.AssetManager;

import cn.prirenia.common.model.NPModel;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class LocCountryData extends NPModel {

    public String name;

    public String code;

    public List<LocationItemData> sub;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<LocationItemData> getSub() {
        return sub;
    }

    public void setSub(List<LocationItemData> sub) {
        this.sub = sub;
    }

    /**
     * Reads the whole asset as UTF-8 text and parses it with Gson. Any read or parse failure is
     * printed and yields null, so callers must null-check. Line breaks are dropped while the lines
     * are joined, which is harmless for JSON outside string values.
     */
    public static LocCountryData parseFullAreas(Context context) {

        try {
            AssetManager assetManager = context.getAssets();

            InputStream inputStream = assetManager.open("LocationFull.json");
            InputStreamReader isr = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(isr);

            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            reader.close();
            isr.close();

            String json = builder.toString();
            Gson gson = new Gson();
            return gson.fromJson(json, LocCountryData.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns an option only when a province, a city and an area all match; a partial match
     * returns null.
     */
    public LocationOption makeLocationOption(String provinceName, String cityName, String areaName) {

        if (sub == null)
            return null;

        try {
            LocationOption locationOption = new LocationOption();

            for (LocationItemData province : sub) {
                // A name matches when it equals or contains the query, so "Guangdong" matches a
                // province named "Guangdong Province". An empty query matches the first entry, and
                // a null query throws, which the catch turns into null.
                if (!province.name.equals(provinceName) && !province.name.contains(provinceName)) {
                    continue;
                }

                locationOption.province = province.name;
                locationOption.provinceCode = province.code;

                // When a matched province has no city list, or none of its cities leads to an
                // area, the search moves on to later matching provinces and overwrites the
                // province fields.
                if (province.sub == null) {
                    continue;
                }
                // cityName
                for (LocationItemData city : province.sub) {
                    if (!city.name.equals(cityName) && !city.name.contains(cityName)) {
                        continue;
                    }

                    locationOption.city = city.name;
                    locationOption.cityCode = city.code;
                    if (city.sub == null) {
                        continue;
                    }

                    for (LocationItemData area : city.sub) {
                        if (!area.name.equals(areaName) && !area.name.contains(areaName)) {
                            continue;
                        }
                        locationOption.area = area.name;
                        locationOption.areaCode = area.code;

                        return locationOption;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}

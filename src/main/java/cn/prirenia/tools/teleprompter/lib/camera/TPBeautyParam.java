/*
 * Keeps the white and skin beauty values plus a chosen filter name, saved and loaded as JSON under
 * the same UserDefaults key.
 */
package cn.prirenia.tools.teleprompter.lib.camera;

import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.model.NPProguardKeepType;

import java.io.Serializable;

public class TPBeautyParam implements Serializable, NPProguardKeepType {
    public float beautyWhiteValue = 0.5f;
    public float beautySkinValue = 0.5f;
    public String filterDynamicColorName = null;

    public boolean isBeautyDisable() {
        // Beauty counts as disabled only when both values are exactly 0; a white value of 0 with a
        // skin value of 0.01 still counts as enabled.
        return beautyWhiteValue == 0 && beautySkinValue == 0;
    }

    public void saveToDefaults() {
        UserDefaults.putJson("tp_beauty_param", this);
    }

    public static TPBeautyParam fromDefaults() {
        // When the lookup returns null, falls back to a new instance with both values at 0.5 and
        // no filter name.
        TPBeautyParam beautyParam = UserDefaults.getObjectFromJson("tp_beauty_param", TPBeautyParam.class);
        if (beautyParam == null) {
            beautyParam = new TPBeautyParam();
        }
        return beautyParam;
    }
}

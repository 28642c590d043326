/*
 * Plain value object holding one teleprompter style's display settings, stored and loaded as JSON
 * through UserDefaults under a separate key for each style. getDefault and saveToDefaults use the
 * same mapping (1 board, 2 pip, 3 recording), so a saved object is read back for the same style.
 * newDefault builds fresh defaults without reading storage.
 */
package cn.prirenia.tools.teleprompter.page.setting;

import android.graphics.Color;

import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.model.NPProguardKeepType;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.ResUtils;

public class TPSettingParam implements NPProguardKeepType {
    public int backgroundColor;
    public int textColor;
    public int textSize;
    public float alpha;
    public int margin;
    public float speed;
    public boolean aiEnable;

    /**
     * Base defaults shared by all styles: system blue background, white 32-size text, full alpha,
     * margin 15 (the margin slider's minimum), speed 4.
     */
    public TPSettingParam() {
        this.backgroundColor = ResUtils.getColor(R.color.np_system_blue);
        this.textColor = Color.WHITE;
        this.textSize = 32;
        this.alpha = 1.0f;
        this.margin = 15;
        this.speed = 4;
        this.aiEnable = true;
    }

    /**
     * Only style 3 differs from the constructor: a black background at 0.2 alpha. Styles 1 and 2
     * get the constructor values unchanged.
     */
    public static TPSettingParam newDefault(int style)
    {
        TPSettingParam settingParam = new TPSettingParam();
        // recording style
        if (style == 3)
        {
            settingParam.backgroundColor = Color.BLACK;
            settingParam.alpha = 0.2f;
        }
        return settingParam;
    }

    /**
     * Loads the stored entry for style 1, 2 or 3. A missing entry gives the built-in defaults of
     * its style; any other style gives constructor defaults.
     */
    public static TPSettingParam getDefault(int style)
    {
        if (style == 1)
        {
            TPSettingParam setting = UserDefaults.getObjectFromJson("tp_board_setting_param", TPSettingParam.class);
            return setting == null ? new TPSettingParam() : setting;
        }
        else if (style == 3)
        {
            TPSettingParam setting = UserDefaults.getObjectFromJson("tp_recording_setting_param", TPSettingParam.class);
            return setting == null ? newDefault(style) : setting;
        }
        else if (style == 2)
        {
            TPSettingParam setting = UserDefaults.getObjectFromJson("tp_pip_setting_param", TPSettingParam.class);
            return setting == null ? new TPSettingParam() : setting;
        }
        return new TPSettingParam();
    }

    /**
     * Writes this object under the key for the style. Any other style value writes nothing.
     */
    public void saveToDefaults(int style)
    {
        if (style == 1)
        {
            UserDefaults.putJson("tp_board_setting_param", TPSettingParam.this);
        }
        else if (style == 3)
        {
            UserDefaults.putJson("tp_recording_setting_param", TPSettingParam.this);
        }
        else if (style == 2)
        {
            UserDefaults.putJson("tp_pip_setting_param", TPSettingParam.this);
        }
    }
}

/*
 * Callback contract the settings sheet uses to push each single setting change, a full reset or a
 * chosen script to the teleprompter screen that owns it.
 */
package cn.prirenia.tools.teleprompter.page.setting;

import androidx.annotation.NonNull;

import cn.prirenia.tools.teleprompter.data.TPScriptData;

public interface TPSettingDelegate {
    void onTextSizeUpdate(int textSize);

    void onTextColorUpdate(int textColor);

    void onMarginUpdate(int margin);

    void onSpeedUpdate(float speed);

    void onAlphaUpdate(float alpha);

    void onBackgroundColorUpdate(int backgroundColor);

    void onReset(TPSettingParam settingParam);

    void onScriptSelected(@NonNull TPScriptData scriptData);
}

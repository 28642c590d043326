/*
 * Shows a bottom-anchored dialog with white and skin sliders that read and write the shared
 * CameraParam beauty intensities. On creation, each slider starts from the stored intensity scaled
 * to 0 to 100. Every progress change writes progress divided by 100 back to CameraParam and then
 * notifies the optional listener.
 */
package cn.prirenia.tools.teleprompter.lib.camera;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import cn.prirenia.common.dialog.NPBaseDialog;
import cn.prirenia.tools.R;

import com.bokecc.camerafilter.camera.engine.CameraParam;

import java.math.BigDecimal;

public class TPBeautyDialog extends NPBaseDialog {

    private Switch mSwitch;
    private SeekBar mWhiteSeekBar;
    private SeekBar mSkinSeekBar;
    private TextView mWhiteTV;
    private TextView mSkinTV;
    private OnBeautyValueChangedListener mOnBeautyValueChangedListener;


    public TPBeautyDialog(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.tp_dialog_beauty;
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        mSwitch = view.findViewById(R.id.beauty_dialog_switch);
        mWhiteSeekBar = (SeekBar) view.findViewById(R.id.sb_beauty_white);
        mSkinSeekBar = (SeekBar) view.findViewById(R.id.sb_beauty_skin);
        mWhiteTV = (TextView) view.findViewById(R.id.tv_beauty_white_value);
        mSkinTV = (TextView) view.findViewById(R.id.tv_beauty_skin_value);

        // Intensity is scaled by 100, capped at 100, and truncated by the int cast: 0.5 gives 50,
        // 0.567 gives 56, and 1.3 gives 100.
        int whiteProgress = (int) Math.min(100, CameraParam.getInstance().beauty.complexionIntensity * 100);
        // setProgress runs before the listener is attached, so this initial value neither writes
        // CameraParam nor calls the listener.
        mWhiteSeekBar.setProgress(whiteProgress);
        mWhiteTV.setText(String.valueOf(whiteProgress));

        int skinProgress = (int) Math.min(100, CameraParam.getInstance().beauty.beautyIntensity * 100);
        mSkinSeekBar.setProgress(skinProgress);
        mSkinTV.setText(String.valueOf(skinProgress));

        mWhiteSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mWhiteTV.setText(String.valueOf(progress));
                // Maps progress back to a 0 to 1 intensity, so 35 becomes 0.35. The value is
                // stored in CameraParam before the listener check, so it is kept even when no
                // listener is set.
                float value = ((float) progress) / 100;
                CameraParam.getInstance().beauty.complexionIntensity = value;
                if (mOnBeautyValueChangedListener != null) {
                    mOnBeautyValueChangedListener.onWhiteValueChanged(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSkinSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mSkinTV.setText(String.valueOf(progress));
                float value = ((float) progress) / 100;
                // Same mapping as the white slider, stored in beautyIntensity and reported through
                // onSkinValueChanged.
                CameraParam.getInstance().beauty.beautyIntensity = value;
                if (mOnBeautyValueChangedListener != null) {
                    mOnBeautyValueChangedListener.onSkinValueChanged(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setOnBeautyValueChangedListener(OnBeautyValueChangedListener l) {
        mOnBeautyValueChangedListener = l;
    }

    /**
     * Divides num1 by num2 to newScale decimal places using BigDecimal rounding mode 4,
     * ROUND_HALF_UP. For example, calFloat(2, 1, 3) gives 0.33, and calFloat(1, 1, 4) gives 0.3
     * because 0.25 rounds up. A num2 of 0 throws ArithmeticException.
     */
    public float calFloat(int newScale, int num1, int num2) {

        BigDecimal divide = new BigDecimal(String.valueOf(num1)).divide(new BigDecimal(String.valueOf(num2)), newScale, 4);

        return divide.floatValue();
    }

    @Override
    protected int preferredGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Receives each new intensity in the 0 to 1 range after it has already been stored in
     * CameraParam.
     */
    public interface OnBeautyValueChangedListener {
        void onWhiteValueChanged(float value);

        void onSkinValueChanged(float value);
    }
}

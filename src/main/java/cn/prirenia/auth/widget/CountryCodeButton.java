/*
 * A FrameLayout that inflates a country-code button layout and shows the chosen country's full
 * name as its title. setCountry updates both the stored value and the title. Until it is called,
 * getCountryCodeEnum returns CHINESE while the title shows whatever the layout defines.
 */
package cn.prirenia.auth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.prirenia.auth.R;
import cn.prirenia.common.dialog.NPCountryCodeEnum;

public class CountryCodeButton extends FrameLayout {

    private TextView mTitleTv;
    private NPCountryCodeEnum mCountryCodeEnum = NPCountryCodeEnum.CHINESE;

    public CountryCodeButton(Context context) {
        super(context);
        init(context);
    }

    public CountryCodeButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountryCodeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.auth_country_code_btn, this);
        mTitleTv = findViewById(R.id.title_tv);
    }

    public NPCountryCodeEnum getCountryCodeEnum() {
        return mCountryCodeEnum;
    }

    public void setCountry(NPCountryCodeEnum country) {
        mCountryCodeEnum = country;
        mTitleTv.setText(country.fullName());
    }

}

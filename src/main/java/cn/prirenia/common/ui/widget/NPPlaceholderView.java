/*
 * Text view used as an empty or error placeholder: the message is its text, and the type's
 * drawable sits above it as a compound drawable. It starts hidden with the no-data content. The
 * showPlaceholderType overloads make it visible and switch the type or message, and hide makes it
 * gone again.
 */
package cn.prirenia.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import cn.prirenia.uikit.utils.ResUtils;

/**
 * 占位视图
 */
public class NPPlaceholderView extends AppCompatTextView {
    private NPPlaceholderType mPlaceholderType = NPPlaceholderType.NO_DATA;

    public NPPlaceholderView(Context context) {
        super(context);
        init(context);
    }

    public NPPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NPPlaceholderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Leaves a 15dp gap between the top drawable and the text.
        setCompoundDrawablePadding(ResUtils.dp2px(context, 15));
        setGravity(Gravity.CENTER_HORIZONTAL);

        updatePlaceholderType(null);

        if (!isInEditMode()) {
            setVisibility(GONE);
        }
    }

    public NPPlaceholderType getPlaceholderType() {
        return mPlaceholderType;
    }

    public void showPlaceholderType(@NonNull NPPlaceholderType placeholderType) {
        setVisibility(VISIBLE);
        // Content is rebuilt only when the type changes. A custom message from another overload
        // therefore stays if the same type is shown again this way.
        if (mPlaceholderType != placeholderType) {
            mPlaceholderType = placeholderType;
            updatePlaceholderType(null);
        }
    }

    public void showPlaceholderType(@NonNull NPPlaceholderType placeholderType, @StringRes int valueId) {
        setVisibility(VISIBLE);
        mPlaceholderType = placeholderType;
        updatePlaceholderType(getResources().getString(valueId));
    }

    /**
     * Passing null here shows the type's default text.
     */
    public void showPlaceholderType(@NonNull NPPlaceholderType placeholderType, String message) {
        setVisibility(VISIBLE);
        mPlaceholderType = placeholderType;
        updatePlaceholderType(message);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void updatePlaceholderType(@Nullable String message) {
        // A null message means the type's default text, while the drawable always follows the
        // type.
        if (message == null) {
            setText(mPlaceholderType.showMessage());
        } else {
            setText(message);
        }

        setCompoundDrawablesRelativeWithIntrinsicBounds(null, mPlaceholderType.showDrawable(getContext()), null, null);
    }
}

/*
 * Table cell that shows a circular avatar. onCreateContentView inflates the cell layout and keeps
 * a reference to its image view, which the setters and the getter then use. Until the content view
 * is created that field is null, so these calls are meant to follow content creation.
 */
package cn.prirenia.auth.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.prirenia.auth.R;
import cn.prirenia.common.libs.glide.Glider;
import cn.prirenia.uikit.tableview.NPTableViewCell;
import cn.prirenia.uikit.widget.CircleImageView;

public class ACProfileAvatarCell extends NPTableViewCell {

    private CircleImageView mCircleImageView;

    public ACProfileAvatarCell(Context context) {
        super(context);
    }

    public ACProfileAvatarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ACProfileAvatarCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateContentView(ViewGroup parent) {
        // The layout is inflated without attaching it to the parent; the returned view is handed
        // back to NPTableViewCell.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ac_profile_avatar_cell, parent, false);
        this.mCircleImageView = view.findViewById(R.id.profile_avatar_img_view);

        return view;
    }

    public void setAvatar(String imagePath) {
        // Loading from a path or URL is left to Glider.setImage.
        Glider.setImage(this.mCircleImageView, imagePath);
    }

    public void setAvatar(Bitmap avatarBitmap) {
        // The bitmap overload skips the update when the image view has not been created yet.
        if (this.mCircleImageView != null) {
            this.mCircleImageView.setImageBitmap(avatarBitmap);
        }
    }

    /**
     * Returns null before the content view exists; exposes the view so callers can work on it
     * directly.
     */
    public CircleImageView getAvatarImageView() {
        return this.mCircleImageView;
    }
}

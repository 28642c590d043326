/*
 * Shows an image message as a picture inside the bubble frame, without the bubble background.
 */
package cn.prirenia.tools.chatvideo.cell;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.prirenia.common.data.BitmapHelper;
import cn.prirenia.tools.R;

import java.io.File;

/**
 * 图片消息
 */
public class CVImageMessageHolder extends CVContentMessageHolder {

    private ImageView mImageView;

    public CVImageMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected int getVariableLayout() {
        return R.layout.cv_message_item_layout_image;
    }

    @Override
    protected void onVariableLayoutInflated(View layout) {
        super.onVariableLayoutInflated(layout);
        mImageView = layout.findViewById(R.id.content_image_iv);
    }

    public void setup(CVBaseMessageData cellData) {
        super.setup(cellData);
        if (!(cellData instanceof CVImageMessageData)) {
            return;
        }
        // Runs after super.setup has set a bubble background, so the image is left without one.
        msgBubbleFrame.setBackground(null);
        String imagePath = ((CVImageMessageData)cellData).imagePath;
        // A null path clears the drawable so a recycled holder drops the previous image; otherwise
        // setImageBitmap runs last, so the bitmap BitmapHelper.roundBitmap returns for the path
        // and 10.0f is what stays displayed.
        if (imagePath != null) {
            mImageView.setImageURI(Uri.fromFile(new File(imagePath)));
            mImageView.setImageBitmap(BitmapHelper.roundBitmap(imagePath, 10.0f));
        } else {
            mImageView.setImageDrawable(null);
        }
    }
}

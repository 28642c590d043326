/*
 * Shows one video slot of the generator: a thumbnail, a pick button whose text follows the
 * selection, and a play button that appears only once a non-blank video path is set. The caller
 * assigns an index and a play listener, and tapping play reports this view and its index back. The
 * view forces its height to 1.78 times its measured width and sets the pick button's bottom margin
 * in proportion to that width.
 */
package cn.prirenia.tools.triptych.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.StringUtils;

public class TCGeneratorVideoItemView extends FrameLayout {

    private ImageView mImageView;
    private ImageButton mPlayBtn;
    private TextView mPickVideoBtn;

    /**
     * Position of this slot among its siblings. It stays 0 until setIndex is called, and it is the
     * value the play listener receives.
     */
    private int index = 0;

    /**
     * Last path given to setSelectedVideoPath; null until then.
     */
    private String mSelectedVideoPath;

    public TCGeneratorVideoItemView(@NonNull Context context) {
        super(context);
        onInit(context);
    }

    public TCGeneratorVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public TCGeneratorVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        loadSubviews(context);
    }

    private void loadSubviews(Context context) {
        inflate(context, R.layout.tc_generator_video_item_view, this);
        mImageView =     findViewById(R.id.tc_generator_item_img_view);
        mPlayBtn =       findViewById(R.id.tc_generator_item_play_btn);
        mPickVideoBtn =  findViewById(R.id.tc_generator_item_pick_btn);
        // Hidden at start because no video is selected yet; setSelectedVideoPath toggles it later.
        mPlayBtn.setVisibility(GONE);

        mPlayBtn.setOnClickListener(v -> {
            // The listener is read at click time, so it may be set after inflation. If none is
            // set, the tap is ignored.
            if (mOnPlayListener != null) {
                mOnPlayListener.onPlayItem(TCGeneratorVideoItemView.this, getIndex());
            }
        });
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setImage(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void setImage(String imagePath) {
        // decodeFile returns null when the file cannot be decoded, which leaves the image view
        // empty.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        mImageView.setImageBitmap(bitmap);
    }

    public void setPickTitle(String title) {
        mPickVideoBtn.setText(title);
    }

    public void setSelectedVideoPath(String videoPath) {
        mSelectedVideoPath = videoPath;
        // A null, empty or whitespace-only path counts as no selection: the play button hides and
        // the pick text returns to its initial label. Otherwise play shows and the text switches
        // to the reselect label.
        if (StringUtils.isNotBlank(videoPath)) {
            mPlayBtn.setVisibility(VISIBLE);
            mPickVideoBtn.setText("重新选择");
        } else {
            mPlayBtn.setVisibility(GONE);
            mPickVideoBtn.setText("选择视频");
        }
    }

    public String getSelectedVideoPath() {
        return mSelectedVideoPath;
    }

    private OnPlayListener mOnPlayListener;
    public void setOnPlayListener(OnPlayListener listener) {
        mOnPlayListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        // Height follows width at 1.78 to 1, e.g. a measured width of 300 gives a height of 534.
        int measuredHeight = (int) (measuredWidth * 1.78f);
        setMeasuredDimension(measuredWidth, measuredHeight);

        // The bottom margin is about 22% of the width, truncated, e.g. a width of 1000 gives 219.
        int btnBottomMargin = (int) (measuredWidth * 0.43999994f * 0.5f);
        LayoutParams params = (LayoutParams) mPickVideoBtn.getLayoutParams();
        // Params are only reassigned when the margin changes. setLayoutParams requests another
        // layout, so without this check every measure pass would schedule a new one.
        if (params.bottomMargin != btnBottomMargin) {
            params.bottomMargin = btnBottomMargin;
            mPickVideoBtn.setLayoutParams(params);
        }
    }

    /**
     * Implemented by the owner to react to a play tap; index is the value set by setIndex.
     */
    public interface OnPlayListener {
        void onPlayItem(TCGeneratorVideoItemView view, int index);
    }
}

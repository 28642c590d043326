/*
 * Shows a list of image files one at a time, with previous and next buttons that step through the
 * list and stop at its ends. The path list arrives as a fragment argument, is copied into
 * mImagePathList in onCreate, and the first image is shown once the view exists.
 */
package cn.prirenia.tools.chatvideo.edit;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.fragment.FragmentUtils;

import java.io.File;
import java.util.ArrayList;

public class CVImagePreviewFragment extends BaseFragment {

    private static final String ARG_IMAGE_LIST = "ARG_IMAGE_LIST";

    private final ArrayList<String> mImagePathList = new ArrayList<>();
    /**
     * Stays between 0 and size minus 1 while the list has entries.
     */
    private int mCurrentIndex = 0; // 当前显示的图片序号
    private ImageView mImageView;
    private CVFileManager mFileManager;
    private CVFFmpeg mCVFFmpeg = new CVFFmpeg();

    /**
     * onCreate reads this argument, so the list only takes effect when it is set before onCreate
     * runs.
     */
    public void setArgImageList(ArrayList<String> imageList) {
        FragmentUtils.setStringArrayArg(this, ARG_IMAGE_LIST, imageList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> imageList = FragmentUtils.getStringArrayArg(this, ARG_IMAGE_LIST);
        if (imageList != null) {
            mImagePathList.addAll(imageList);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_preview_image;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFileManager = new CVFileManager(requireContext());
        mImageView = view.findViewById(R.id.cv_image_view);

        view.findViewById(R.id.cv_previous_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first image nothing happens.
                if (mCurrentIndex > 0) {
                    mCurrentIndex -= 1;
                    mImageView.setImageURI(Uri.fromFile(new File(mImagePathList.get(mCurrentIndex))));
                }
            }
        });

        view.findViewById(R.id.cv_next_btn).setOnClickListener(v -> {
            // With three images at index 2 nothing happens. For an empty list the bound is -1, so
            // the index never moves.
            if (mCurrentIndex < mImagePathList.size() - 1) {
                mCurrentIndex += 1;
                mImageView.setImageURI(Uri.fromFile(new File(mImagePathList.get(mCurrentIndex))));
            }
        });

        view.findViewById(R.id.cv_export_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportVideo();
            }
        });

        // An empty list leaves the image view as the layout set it.
        if (mImagePathList.size() > 0) {
            mCurrentIndex = 0;
            mImageView.setImageURI(Uri.fromFile(new File(mImagePathList.get(mCurrentIndex))));
        }

    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
    }

    public void exportVideo() {
    }
}

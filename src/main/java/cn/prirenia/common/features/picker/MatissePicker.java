/*
 * Launches the Matisse gallery to choose exactly one video. It only does so when the permission
 * helper returns true. A private filter rejects items over a size or length limit. The chosen
 * video comes back to the fragment's onActivityResult under REQ_CODE_PICK_VIDEO.
 */
package cn.prirenia.common.features.picker;

import android.content.Context;

import androidx.fragment.app.Fragment;

import cn.prirenia.common.R;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.StringUtils;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public class MatissePicker {

    /**
     * The caller's fragment must match this code in onActivityResult to read the chosen video.
     */
    public static final int REQ_CODE_PICK_VIDEO = 77;

    /**
     * maxSize is in megabytes and maxDuration in minutes, and zero or less turns that limit off.
     * When the permission helper returns false, nothing is launched.
     */
    public static void pickVideo(Fragment fragment, int maxSize, int maxDuration) {
        if (PermissionHelper.requirePickVideosPermissions(fragment.requireActivity())) {
            Matisse.from(fragment)
                    .choose(MimeType.ofVideo())
                    .showSingleMediaType(true)
                    .capture(false)
                    .maxSelectable(1)
                    .thumbnailScale(0.7f)
                    .addFilter(new VideoFilter(maxSize, maxDuration))
                    .theme(R.style.Matisse_Zhihu)
                    .forResult(REQ_CODE_PICK_VIDEO);
        }
    }

    private static class VideoFilter extends Filter {

        private int mMaxSize;
        private int mMaxMinute;

        public VideoFilter(int maxSize, int maxMinute) {
            mMaxSize = maxSize;
            mMaxMinute = maxMinute;
        }

        @Override
        protected Set<MimeType> constraintTypes() {
            return MimeType.ofVideo();
        }

        @Override
        public IncapableCause filter(Context context, Item item) {
            // Limits are kept in megabytes and minutes and scaled here. maxSize 20 gives 20 × 1024
            // × 1024 = 20971520 bytes, and maxMinute 3 gives 3 × 60 × 1000 = 180000, compared
            // against item.duration as milliseconds.
            if (mMaxSize > 0 && item.size > (mMaxSize * 1024 * 1024)) {
                return new IncapableCause(StringUtils.format("视频大小不能超过%dM",mMaxSize));
            }
            if (mMaxMinute > 0 && item.duration > (mMaxMinute * 60 * 1000)) {
                return new IncapableCause(StringUtils.format("视频长度不能超过%d分钟",mMaxMinute));
            }

            // Returning null tells Matisse the item may be selected.
            return null;
        }
    }
}

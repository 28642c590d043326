/*
 * Presents a bottom sheet grid of share targets for one NPShareContent and performs the chosen
 * action. The model travels in the arguments bundle: setShareModelArgs stores it and onCreate
 * reads it back, so it must be set before the fragment is created. onCreateDialog inflates the
 * sheet itself and calls onViewCreated to build the grid, where the adapter is chosen from the
 * model's collect flags. A tap is routed to clipboard copy, the system chooser, the collect
 * listener or NPShareHelper. After that the sheet closes and the select listener is told which
 * target was picked.
 */
package cn.prirenia.common.features.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.R;
import cn.prirenia.common.base.BaseBottomSheetDialog;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享对话框
 * 用于展示分享平台列表和处理分享逻辑
 */
public class NPShareDialogFragment extends BottomSheetDialogFragment {

    public interface OnShareListener {
        void onPlatformSelected(SharePlatform platform);
    }

    public interface OnShareSelectListener {
        void onSharePlatformSelected(SharePlatform platform);
    }

    /**
     * Bundle key under which the share model is stored as a Serializable.
     */
    public static final String ARGS_SHARE_MODEL = "shareModel";

    private ShareAdapter mShareAdapter;

    /**
     * Notified after every tap on a target, once the sheet has been dismissed.
     */
    private OnShareSelectListener mOnShareSelectListener;
    /**
     * Receives the tapped cell view for both the collect and the collected entry, and decides what
     * the state change means.
     */
    private View.OnClickListener mCollectListener;

    // model
    private NPShareContent mShareModel;

    /**
     * showNow commits synchronously on the given fragment's child manager, so the sheet is
     * attached before this method returns.
     */
    public static void startShare(NPShareContent shareModel, Fragment fragment) {
        NPShareDialogFragment dlg = new NPShareDialogFragment();
        dlg.setShareModelArgs(shareModel);
        dlg.showNow(fragment.getChildFragmentManager(), NPShareDialogFragment.class.getSimpleName());
    }

    private int layoutId() {
        return R.layout.common_dialog_share;
    }

    /**
     * SHOULD 设置 参数对象
     */
    public void setShareModelArgs(NPShareContent model) {
        Bundle args = ensureArgs();
        args.putSerializable(ARGS_SHARE_MODEL, model);
    }

    /**
     * Reuses an existing arguments bundle so that values already stored in it are kept.
     */
    private Bundle ensureArgs() {
        if (getArguments() == null) {
            Bundle args = new Bundle();
            setArguments(args);
            return args;
        }
        return getArguments();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mShareModel = (NPShareContent) getArguments().getSerializable(ARGS_SHARE_MODEL);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without a context, the default dialog is returned and no share grid is built.
        if (getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        BottomSheetDialog dialog = new BaseBottomSheetDialog(getContext());
        dialog.setDismissWithAnimation(true);

        View dialogView = LayoutInflater.from(getContext()).inflate(layoutId(), null, false);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(dialogView);
        // The view is placed in the dialog rather than returned from onCreateView, so
        // onViewCreated is called by hand here to wire up the buttons and the grid.
        onViewCreated(dialogView, savedInstanceState);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.share_dialog_cancel_tv).setOnClickListener(v -> {
            dismiss();
        });

        RecyclerView recyclerView = view.findViewById(R.id.share_dialog_recycler_view);

        // Four columns mean the six or seven targets fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        // Without a model, no adapter is attached, so the grid stays empty and only the cancel
        // button works.
        if (mShareModel == null) {
            return;
        }

        // The collected state picks between the collected and the collect cell. With collecting
        // disabled, neither cell appears and six targets remain.
        if (mShareModel.collectEnable) {
            mShareAdapter = new ShareAdapter(mShareModel.isCollected);
        } else {
            mShareAdapter = new ShareAdapter();
        }

        mShareAdapter.setItemClickListener(this::onItemClick);
        recyclerView.setAdapter(mShareAdapter);
    }

    /**
     * The tapped position is mapped back to a platform through the same adapter, so it indexes
     * that adapter's platform array directly.
     */
    public void onItemClick(View itemView, int position) {
        if (mShareModel == null) {
            Logger.e("share model is null!");
            return;
        }

        final SharePlatform platform = mShareAdapter.getItemData(position);

        // 优先处理特定操作
        if (platform == SharePlatform.copy) {
            // 复制
            doCopy(mShareModel);
        } else if (platform == SharePlatform.system) {
            // 使用系统分享
            doSystemShare();
        } else if (platform == SharePlatform.collect || platform == SharePlatform.collected) {
            // 收藏/取消收藏
            if (mCollectListener != null) {
                mCollectListener.onClick(itemView);
            }
        } else {
            // 其他分享平台
            handleShareAction(platform);
        }

        // Every target leads here, so the sheet closes right after its action has been started,
        // including a share that is still in progress.
        dismiss();

        if (mOnShareSelectListener != null) {
            mOnShareSelectListener.onSharePlatformSelected(platform);
        }
    }

    /**
     * 复制分享内容到剪贴板
     */
    private void doCopy(NPShareContent shareModel) {
        if (getContext() == null) {
            return;
        }

        // Text shares copy their body, URL shares copy their link, and any other content falls
        // back to the title. doSystemShare makes the same choice.
        String textToCopy = null;

        // 根据分享内容类型获取要复制的文本
        if (shareModel instanceof NPShareTextContent) {
            NPShareTextContent textContent = (NPShareTextContent) shareModel;
            textToCopy = textContent.textContent;
        } else if (shareModel instanceof NPShareUrlContent) {
            NPShareUrlContent urlContent = (NPShareUrlContent) shareModel;
            textToCopy = urlContent.shareUrl;
        } else {
            // 默认使用标题
            textToCopy = shareModel.title;
        }

        // 检查文本是否有效
        if (StringUtils.isBlank(textToCopy)) {
            ToastUtils.toast("复制失败！内容为空或无法复制");
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard == null) {
            ToastUtils.toast("复制失败！无法访问剪贴板");
            return;
        }

        ClipData clip = ClipData.newPlainText("PrireNia_Share_Copy", textToCopy);

        // Failures while writing the clipboard are caught and reported by toast instead of
        // reaching the caller.
        try {
            clipboard.setPrimaryClip(clip);
            ToastUtils.toast("已复制分享内容到剪贴板");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toast("复制失败");

        }
    }

    /**
     * 使用系统原生分享
     */
    private void doSystemShare() {
        String shareText = null;

        if (mShareModel instanceof NPShareTextContent) {
            NPShareTextContent textContent = (NPShareTextContent) mShareModel;
            shareText = textContent.textContent;
        } else if (mShareModel instanceof NPShareUrlContent) {
            NPShareUrlContent urlContent = (NPShareUrlContent) mShareModel;
            shareText = urlContent.shareUrl;
        } else {
            shareText = mShareModel.title;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        // The model title doubles as the chooser's heading.
        startActivity(Intent.createChooser(shareIntent, mShareModel.title));
    }

    private void handleShareAction(SharePlatform platform) {
        if (mShareModel == null) {
            return;
        }

        SHARE_MEDIA umShareMedia = platform.getUMShareMedia();

        // Targets mapped to GENERIC have no channel in the share SDK, so nothing is sent and no
        // toast is shown.
        if (umShareMedia == SHARE_MEDIA.GENERIC) {
            return;
        }

        if (platform == SharePlatform.wx || platform == SharePlatform.wx_pyq) {
            // The wx and wx_pyq targets store 1 under the wx_type key before sharing.
            UserDefaults.put("wx_type", 1);
        }

        ToastUtils.toastLong("正在分享...");
        NPShareHelper.share(this, umShareMedia, mShareModel, mShareCallback);
    }

    /**
     * Only failures and cancellations are shown to the user; start and success are ignored.
     */
    private final UMShareListener mShareCallback = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.toast("分享失败:" + throwable.getLocalizedMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.toast("分享已取消");
        }
    };

    public void setCollectListener(View.OnClickListener collectListener) {
        mCollectListener = collectListener;
    }

    public void setOnShareSelectListener(OnShareSelectListener onShareSelectListener) {
        mOnShareSelectListener = onShareSelectListener;
    }
}

/*
 * Hosts the triptych editor, where a template cover or a user-picked, cropped image sits under a
 * text canvas and a bottom settings panel edits the selected text box. The template arrives as a
 * fragment argument; its cover is shown when the view is created, and its text list goes onto the
 * canvas on first appearance, after any missing fonts are downloaded. Changes made in the settings
 * panel reach the canvas through the listener fields. Export draws the canvas to a bitmap and
 * scales it to mSourceBitmapSize. It then splits the image, writes the pieces as cache JPEGs and
 * pushes the generator screen with their paths.
 */
package cn.prirenia.tools.triptych.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.BitmapHelper;
import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.common.dialog.NPWaitingDialog;
import cn.prirenia.common.features.picker.NPImagePicker;
import cn.prirenia.tools.R;
import cn.prirenia.tools.triptych.data.TCConstants;
import cn.prirenia.tools.triptych.data.TCFontManager;
import cn.prirenia.tools.triptych.data.TCTemplateItemData;
import cn.prirenia.tools.triptych.data.TCTextItemData;
import cn.prirenia.tools.triptych.setting.TCColorSettingFragment;
import cn.prirenia.tools.triptych.setting.TCDirectionSettingFragment;
import cn.prirenia.tools.triptych.setting.TCFontSettingFragment;
import cn.prirenia.tools.triptych.setting.TCInputSettingFragment;
import cn.prirenia.tools.triptych.setting.TCNumberSettingFragment;
import cn.prirenia.tools.triptych.setting.TCSettingFragment;
import cn.prirenia.tools.triptych.setting.TCSizeSettingFragment;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.NPSize;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class TCEditorFragment extends BaseFragment {

    private static final String ARG_TEMPLATE_ITEM_DATA = "TEMPLATE_ITEM_DATA";

    public void setArgTemplateItemData(TCTemplateItemData itemData) {
        FragmentUtils.setArg(this, ARG_TEMPLATE_ITEM_DATA, itemData);
    }

    /**
     * Pixel size of the current background image, taken from the template cover or the cropped
     * bitmap; export scales the canvas snapshot to exactly this size, so it must be nonzero before
     * the next-step button is used.
     */
    private final NPSize mSourceBitmapSize = NPSize.zero();

    // 当前选择的模板
    private TCTemplateItemData mTemplateItemData;
    // 文本编辑区域
    private TCEditCanvasView mEditingView;
    // 封面图
    private ImageView mCoverImgView;

    private NPImagePicker mImagePicker;
    private NPWaitingDialog mWaitingDialog;

    //// 设置部分 BEGIN ////
    private FrameLayout mSettingLayout;
    // True while the hide animation of the panel is running.
    private boolean mSettingHiding;
    //// 设置部分 END ////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTemplateItemData = (TCTemplateItemData) FragmentUtils.getParcelableArg(this, ARG_TEMPLATE_ITEM_DATA);
    }

    @Override
    protected int layoutId() {
        return R.layout.tc_fragment_editor;
    }

    @Override
    protected void onNavigationBarCreated(NavigationBar navigationBar) {
        super.onNavigationBarCreated(navigationBar);

        navigationBar.findViewById(R.id.tc_editor_next_btn)
                .setOnClickListener(this::onNextStepClick);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.tc_editor_menu_text)
                .setOnClickListener(this::onTextMenuClick);


        view.findViewById(R.id.tc_editor_menu_clear)
                .setOnClickListener(this::onClearTemplateClick);

        view.findViewById(R.id.tc_editor_pick_image_btn)
                .setOnClickListener(this::onPickImageClick);

        view.findViewById(R.id.tc_editor_add_text_btn)
                .setOnClickListener(this::onAddTextClick);


        mEditingView = view.findViewById(R.id.tc_editor_canvas_view);
        // Selection drives the panel: clearing the selection slides it away, and selecting any
        // text box slides it in.
        mEditingView.setOnSelectionChangeListener((v) -> {
            if (v.getSelectedTextBox() == null) {
                // 移除了选择
                hideSetting();
            } else {
                // 选择了文本
                showSetting();
            }
        });
        mCoverImgView = view.findViewById(R.id.tc_editor_cover_iv);


        //// 设置部分 BEGIN ////
        mSettingLayout = view.findViewById(R.id.tc_editor_setting_layout);

        // After recreation the child manager already holds a panel in this container, so it is
        // reused instead of adding a second one.
        TCSettingFragment restored = (TCSettingFragment) getChildFragmentManager().findFragmentById(mSettingLayout.getId());
        TCSettingFragment settingFragment = restored != null ? restored : new TCSettingFragment();
        // Listeners are attached on both paths, so a restored panel also reports to this fragment
        // instance.
        settingFragment.setOnCloseListener((v) -> hideSetting());
        settingFragment.setOnInputListener(mInputListener);
        settingFragment.setOnFontSettingListener(mFontSettingListener);
        settingFragment.setOnNumberSettingListener(mNumberSettingListener);
        settingFragment.setOnColorSettingListener(mColorSettingListener);
        settingFragment.setOnSizeSettingListener(mSizeSettingListener);
        settingFragment.setOnDirectionSettingListener(mDirectionSettingListener);
        if (restored == null) {
            // commitNow adds the panel synchronously, so it is in place before the view finishes
            // setting up.
            getChildFragmentManager()
                    .beginTransaction()
                    .add(mSettingLayout.getId(), settingFragment)
                    .commitNow();
        }
        //// 设置部分 END ////


        mImagePicker = new NPImagePicker(this);
        mImagePicker.setOnImagePickListener(mOnImagePickListener);

        mWaitingDialog = new NPWaitingDialog(getContext());

        if (mTemplateItemData != null) {
            // The resource is decoded in full only to read its pixel size and is then recycled;
            // the ImageView loads the image separately below.
            Bitmap tmpBitmap = BitmapFactory.decodeResource(getResources(), mTemplateItemData.coverImageRes);
            mSourceBitmapSize.setWidth(tmpBitmap.getWidth());
            mSourceBitmapSize.setHeight(tmpBitmap.getHeight());
            tmpBitmap.recycle();

            mCoverImgView.setImageResource(mTemplateItemData.coverImageRes);
        }
    }

    @Override
    protected void onViewAppeared() {
        if (getActivity() != null) {
            // Panning instead of resizing keeps the canvas size fixed while the keyboard is up;
            // onViewDisappeared switches back to resize mode.
            getActivity().getWindow().
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        super.onViewAppeared();
    }

    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();

        // Template text is applied once, on first appearance, rather than in onViewCreated.
        handleTemplateText();
    }

    @Override
    protected void onViewDisappeared() {
        if (getActivity() != null) {
            getActivity().getWindow().
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        super.onViewDisappeared();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker can handle the album result it requested and call
        // mOnImagePickListener.
        mImagePicker.onActivityResult(requestCode, resultCode, data);
    }

    private void handleTemplateText() {
        // Returns without changes when there is no template or it has no text items.
        if (mTemplateItemData == null || mTemplateItemData.textList == null || mTemplateItemData.textList.isEmpty()) {
            return;
        }

        // Collects the positions of text items whose font file is not yet on the device; for
        // example, if only items 0 and 2 lack fonts, the list is [0, 2].
        List<Integer> downloadFontIndexList = new ArrayList<>();
        for (int i = 0; i < mTemplateItemData.textList.size(); i++) {
            TCTextItemData text = mTemplateItemData.textList.get(i);
            if (!TCFontManager.isFontExits(getContext(), text.fontFileName)) {
                downloadFontIndexList.add(i);
            }
        }

        if (downloadFontIndexList.size() > 0) {
            mWaitingDialog.setMessage("正在下载字体...");
            mWaitingDialog.show();

            // Downloads run one after another on a plain background thread, with the waiting
            // dialog shown meanwhile.
            new Thread(() -> {
                Context context = getContext();
                // If the fragment is no longer attached, the dialog is closed and no text is
                // applied.
                if (context == null) {
                    runOnUiThread(() -> mWaitingDialog.dismiss());
                    return;
                }


                for (Integer index : downloadFontIndexList) {
                    TCTextItemData textData = mTemplateItemData.textList.get(index);
                    TCFontManager.downloadFontSync(
                            TCFontManager.getFontDir(context) + "/" + textData.fontFileName, textData.fontUrl);
                }


                // The text list is added only after every listed download call has returned, back
                // on the UI thread.
                runOnUiThread(() -> {
                    mWaitingDialog.dismiss();
                    applyTemplateTextList();
                });
            }).start();
        } else {
            applyTemplateTextList();
        }
    }

    private void applyTemplateCover() {
        Bitmap tmpBitmap = BitmapFactory.decodeResource(getResources(), mTemplateItemData.coverImageRes);
        mSourceBitmapSize.setWidth(tmpBitmap.getWidth());
        mSourceBitmapSize.setHeight(tmpBitmap.getHeight());
        tmpBitmap.recycle();

        mCoverImgView.setImageResource(mTemplateItemData.coverImageRes);
    }

    private void applyTemplateTextList() {
        mEditingView.addTextList(mTemplateItemData.textList);
    }


    private final NPImagePicker.OnImagePickListener mOnImagePickListener = new NPImagePicker.OnImagePickListener() {
        @Override
        public void onImagePicked(Bitmap bitmap, Uri uri, String urlPath) {
            // The picker's own crop is turned off in onPickImageClick; cropping happens in this
            // pushed fragment, and its result replaces the cover.
            TCCropFragment cropFragment = new TCCropFragment();
            cropFragment.setArgImageUri(uri);
            cropFragment.setOnCropListener((croppedBitmap) -> {
                // update cropped image
                mCoverImgView.setImageBitmap(croppedBitmap);
                // The size is updated together with the image so a later export is scaled to the
                // cropped dimensions.
                mSourceBitmapSize.setWidth(croppedBitmap.getWidth());
                mSourceBitmapSize.setHeight(croppedBitmap.getHeight());
            });

            requireNavigationFragment().pushFragment(cropFragment, true);
        }

        @Override
        public void onImagePickFailed(String message) {
            ToastUtils.toast(message);
        }
    };

    ///  文本输入部分 BEGIN ////
    @Override
    public void onKeyboardHide() {
        // Drops focus from the settings panel's input once the keyboard closes.
        mSettingLayout.clearFocus();
    }

    /**
     * This and the listener fields below each forward one setting change from the panel straight
     * to mEditingView without further processing.
     */
    private final TCInputSettingFragment.OnInputListener mInputListener = new TCInputSettingFragment.OnInputListener() {
        @Override
        public void onInputChange(CharSequence text) {
            mEditingView.updateText(text);
        }
    };
    ///  文本输入部分 END ////

    ///  字体设置部分 BEGIN ////
    private final TCFontSettingFragment.OnFontSettingListener mFontSettingListener
            = new TCFontSettingFragment.OnFontSettingListener() {
        @Override
        public void onFontUpdate(Typeface typeface) {
            mEditingView.updateTypeface(typeface);
        }
    };
    ///  字体设置部分 END ////

    ///  排序设置部分 BEGIN ////
    private final TCNumberSettingFragment.OnNumberSettingListener mNumberSettingListener = new TCNumberSettingFragment.OnNumberSettingListener() {
        @Override
        public void onNumberOpenUpdate(boolean enable) {
            mEditingView.setNumberEnable(enable);
        }

        @Override
        public void onNumberColorUpdate(int color) {
            mEditingView.setNumberTextColor(color);
        }

        @Override
        public void onNumberTextSizeUpdate(int sizeSP) {
            mEditingView.setNumberTextSize(sizeSP);
        }

        @Override
        public void onNumberMarginUpdate(int marginSP) {
            mEditingView.setNumberTextMargin(marginSP);
        }
    };
    ///  排序设置部分 END ////

    ///  颜色设置部分 BEGIN ////
    private final TCColorSettingFragment.OnColorSettingListener mColorSettingListener = new TCColorSettingFragment.OnColorSettingListener() {
        @Override
        public void onTextColorUpdate(int color) {
            mEditingView.updateTextColor(color);
        }

        @Override
        public void onStrokeColorUpdate(int color) {
            mEditingView.updateTextStrokeColor(color);
        }
    };
    ///  颜色设置部分 END ////

    ///  大小设置部分 BEGIN ////
    private final TCSizeSettingFragment.OnSizeSettingListener mSizeSettingListener = new TCSizeSettingFragment.OnSizeSettingListener() {
        @Override
        public void onTextSizeUpdate(int sizeSP) {
            mEditingView.updateTextSize(sizeSP);
        }

        @Override
        public void onStrokeWidthUpdate(int widthSP) {
            mEditingView.updateTextStrokeWidth(widthSP);
        }
    };
    ///  大小设置部分 END ////


    ///  方向设置部分 BEGIN ////
    private final TCDirectionSettingFragment.OnDirectionSettingListener mDirectionSettingListener
            = new TCDirectionSettingFragment.OnDirectionSettingListener() {
        @Override
        public void onTextDirectionUpdate(boolean isVertical) {
            mEditingView.updateTextDirection(isVertical);
        }
    };
    ///  方向设置部分 END ////


    @Override
    protected boolean preferredWatchKeyboard() {
        // Opts this fragment into the base class's keyboard watching, which is what delivers
        // onKeyboardHide.
        return true;
    }

    private void onNextStepClick(View view) {
        // The selection is cleared before the canvas is drawn, so the snapshot is taken in the
        // unselected state.
        mEditingView.clearTextBoxSelection();

        mWaitingDialog.setMessage("处理中...");
        // Not cancelable, so the dialog stays up until the background work dismisses it.
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.show();

        // Drawing and scaling run on the UI thread, because they use the live view; only the split
        // and the file writes move to the worker. For example, a 1080x480 canvas over a 3000x1333
        // cover becomes a 3000x1333 bitmap, scaled without filtering.
        Bitmap bitmap = bitmapFromView(mEditingView);
        Bitmap realSizeBitmap = Bitmap.createScaledBitmap(
                bitmap, mSourceBitmapSize.getWidth(), mSourceBitmapSize.getHeight(), false);

        new Thread(() -> {
            List<Bitmap> bitmapList = TCConstants.splitImage(realSizeBitmap);

            ArrayList<String> savedPathList = new ArrayList<>();
            for (int i = 0; i < bitmapList.size(); i++) {
                Bitmap bitmap1 = bitmapList.get(i);
                // Names depend only on the index, so each export overwrites the files
                // tc_poster_temp0.jpg, tc_poster_temp1.jpg and so on from the previous one.
                String path = NPFileManager.cacheDirectory() + "/tc_poster_temp" + i + ".jpg";
                BitmapHelper.saveBitmap2Path(bitmap1, path);

                savedPathList.add(path);
            }

            // Both full-size bitmaps are released once all pieces are saved; the generator
            // receives file paths, not bitmaps.
            realSizeBitmap.recycle();
            bitmap.recycle();

            runOnUiThread(() -> {
                mWaitingDialog.dismiss();

                TCGeneratorFragment generatorFragment = new TCGeneratorFragment();
                generatorFragment.setArgBitmapList(savedPathList);

                requireNavigationFragment().pushFragment(generatorFragment, true);
            });
        }).start();
    }

    private void onTextMenuClick(View view) {
        // While a hide animation runs the panel is still VISIBLE, so a tap in that window calls
        // hideSetting again instead of reopening it.
        if (mSettingLayout.getVisibility() != View.VISIBLE) {
            showSetting();
        } else {
            hideSetting();
        }
    }

    private void onClearTemplateClick(View view) {
        mEditingView.clearAllTemplates();
    }

    private void onPickImageClick(View view) {
        mImagePicker.setCropEnable(false);
        mImagePicker.pickerFromAlbum();
    }

    private void onAddTextClick(View view) {
        mEditingView.addTextBox();
    }

    private Bitmap bitmapFromView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        int left = view.getLeft();
        int top = view.getTop();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // Lays the view out again at the origin so it draws into the bitmap starting at its
        // top-left corner, then restores its on-screen position.
        view.layout(0, 0, width, height);
        view.draw(c);
        view.layout(left, top, left + width, top + height);

        return bitmap;
    }

    private void showSetting() {
        // Returns early only when the panel is fully shown; if a hide is in progress, it goes on
        // and reverses it.
        if (mSettingLayout.getVisibility() == View.VISIBLE && !mSettingHiding) {
            return;
        }
        mSettingHiding = false;

        // The height is read before the visibility change; a panel that has never been measured
        // reports 0.
        int height = mSettingLayout.getHeight();

        mSettingLayout.setVisibility(View.VISIBLE);
        // When measured, the panel starts one full height below its place and slides up in 250 ms;
        // for example, a 600 px panel moves its translationY from 600 to 0. An unmeasured panel
        // just appears in place.
        if (height > 0) {
            mSettingLayout.setTranslationY(height);
            // Setting a listener here replaces the one set by hideSetting on the view's shared
            // animator, so the hide's end action that sets GONE is not left attached.
            mSettingLayout.animate().setDuration(250).translationY(0).setListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    }
            ).start();
        } else {
            mSettingLayout.setTranslationY(0);
        }
    }

    private void hideSetting() {
        // The flag marks a hide in progress so showSetting can interrupt it; the end action clears
        // the flag and sets GONE, which removes the panel from layout.
        mSettingHiding = true;
        mSettingLayout.animate().setDuration(250)
                .translationY(mSettingLayout.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mSettingHiding = false;
                        mSettingLayout.setVisibility(View.GONE);
                    }
                })
                .start();
    }
}

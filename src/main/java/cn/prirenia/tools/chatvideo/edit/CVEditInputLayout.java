/*
 * Drives the editor's bottom input area, switching between a row of four menu buttons and an
 * editing bar. The editing bar has a text field and a fold-out panel hosted by
 * CVInputMoreFragment. Sending text either updates an existing message, when an update position is
 * set, or builds a new tips or text message from the insert type. Callbacks from the panel build
 * image, hongbao, transfer and voice messages the same way. The caller sets the insert type and
 * position, and optionally the update position, before a send, with UNDEFINED meaning "not set".
 * setDelegate and onAttachedToFragment must be called for results to go out and for the panel to
 * exist.
 */
package cn.prirenia.tools.chatvideo.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.prirenia.tools.R;
import cn.prirenia.tools.chatvideo.cell.CVBaseMessageData;
import cn.prirenia.tools.chatvideo.cell.CVHongBaoMessageData;
import cn.prirenia.tools.chatvideo.cell.CVImageMessageData;
import cn.prirenia.tools.chatvideo.cell.CVTextMessageData;
import cn.prirenia.tools.chatvideo.cell.CVTipsMessageData;
import cn.prirenia.tools.chatvideo.cell.CVTransferMessageData;
import cn.prirenia.tools.chatvideo.cell.CVVoiceMessageData;
import cn.prirenia.tools.chatvideo.more.CVInputHongBaoFragment;
import cn.prirenia.tools.chatvideo.more.CVInputImageFragment;
import cn.prirenia.tools.chatvideo.more.CVInputMoreFragment;
import cn.prirenia.tools.chatvideo.more.CVInputRingFragment;
import cn.prirenia.tools.chatvideo.more.CVInputTransferFragment;
import cn.prirenia.tools.chatvideo.more.CVInputVoiceFragment;
import cn.prirenia.uikit.view.TextWatcherAdapter;
import cn.prirenia.uikit.widget.NPEditText;
import cn.prirenia.uikit.widget.NPTextView;

public class CVEditInputLayout extends FrameLayout {

    /**
     * Shared "not set" marker for the insert type and for both insert and update positions.
     */
    public static final int UNDEFINED = -999;
    /**
     * Menu ids handed to inputOnMenuSelected by the four bottom buttons.
     */
    public static final int MENU_BG = 17;
    public static final int MENU_SCALE = 18;
    public static final int MENU_FUNC = 19;
    public static final int MENU_BGM = 20;

    private LinearLayout mBottomMenuLayout;
    private LinearLayout mEditingLayout;
    private FrameLayout mMoreLayout;
    private NPEditText mEditText;
    private ImageView mEnjoyBtn;
    private ImageView mMoreBtn;
    private NPTextView mSendBtn;

    /**
     * Created with the view, but only attached to a fragment manager in onAttachedToFragment.
     */
    private CVInputMoreFragment mMoreFragment = new CVInputMoreFragment();

    private boolean mEditing = false;
    /**
     * Set while the fold-out panel is open, and used to ignore repeated taps on the panel buttons.
     */
    private boolean isMoreShowing = false;
    private Delegate mDelegate;

    /**
     * In onSendClick, 3 makes a tips message, 1 an incoming text, and any other defined value an
     * outgoing text. The panel messages other than images pass it to applyInsertType.
     */
    private int mInsertType = UNDEFINED;
    private int mInsertPosition = UNDEFINED;

    public interface Delegate {

        /**
         * 底部功能菜单选中
         *
         * @param menu 菜单类型，MENU_BG / MENU_SCALE / MENU_FUNC / MENU_BGM
         */
        void inputOnMenuSelected(int menu);

        /**
         * 添加消息
         */
        void inputOnAddMessage(CVBaseMessageData data, int position);

        /**
         * 选择铃声
         */
        void inputOnRingSelected(boolean single, String path);

        /**
         * 修改文本消息
         */
        void inputOnUpdateText(String text, int position);

        /**
         * 选择消息间隔
         */
        void inputOnIntervalSelected(float interval);

    }

    /**
     * 插入类型
     */
    public void setInsertType(int insertType) {
        mInsertType = insertType;
    }

    /**
     * 插入索引
     */
    public void setInsertPosition(int insertPosition) {
        mInsertPosition = insertPosition;
    }

    /**
     * 设置更新文本内容
     */
    public void setUpdatingText(String te) {
        // setText fires the text watcher, so clearing with "" also hides the send button and
        // brings back the emoji and more buttons.
        mEditText.setText(te);
    }

    /**
     * When not UNDEFINED this takes priority over inserting in onSendClick, and it is consumed by
     * a single send.
     */
    private int mUpdatePosition = UNDEFINED;

    /**
     * 更新的位置
     */
    public void setUpdatePosition(int updatePosition) {
        mUpdatePosition = updatePosition;
    }

    public CVEditInputLayout(@NonNull Context context) {
        super(context);
        onInit(context);
    }

    public CVEditInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public CVEditInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        // Inflates the layout with this view as parent, so the findViewById calls below search its
        // children.
        inflate(context, R.layout.cv_edit_input_layout, this);

        mBottomMenuLayout = findViewById(R.id.cv_input_bottom_menu_layout);
        mBottomMenuLayout.findViewById(R.id.cv_edit_menu_bg).setOnClickListener(v -> notifyMenuSelected(MENU_BG));
        mBottomMenuLayout.findViewById(R.id.cv_edit_menu_scale).setOnClickListener(v -> notifyMenuSelected(MENU_SCALE));
        mBottomMenuLayout.findViewById(R.id.cv_edit_menu_func).setOnClickListener(v -> notifyMenuSelected(MENU_FUNC));
        mBottomMenuLayout.findViewById(R.id.cv_edit_menu_bgm).setOnClickListener(v -> notifyMenuSelected(MENU_BGM));

        mEditingLayout = findViewById(R.id.cv_input_input_layout);
        mEditText = mEditingLayout.findViewById(R.id.cv_input_bar_et);
        mEditText.addTextChangedListener(mTextWatcherAdapter);
        // Touching the field closes the panel and reopens the keyboard. Returning false lets the
        // touch still reach the field, for example to place the cursor.
        mEditText.setOnTouchListener((v, event) -> {
            setMoreShowing(false);
            return false;
        });

        // The voice button opens the same panel as the emoji and more buttons.
        mEditingLayout.findViewById(R.id.cv_input_bar_voice_btn)
                .setOnClickListener(this::onVoiceBtnClick);
        mEditingLayout.findViewById(R.id.cv_input_bar_enjoy_btn)
                .setOnClickListener(this::onEnjoyBtnClick);
        mEditingLayout.findViewById(R.id.cv_input_bar_more_btn)
                .setOnClickListener(this::onMoreBtnClick);

        mEnjoyBtn = mEditingLayout.findViewById(R.id.cv_input_bar_enjoy_btn);
        mEnjoyBtn.setOnClickListener(this::onEnjoyBtnClick);
        mMoreBtn = mEditingLayout.findViewById(R.id.cv_input_bar_more_btn);
        mMoreBtn.setOnClickListener(this::onMoreBtnClick);
        mSendBtn = mEditingLayout.findViewById(R.id.cv_input_bar_send_btn);
        mSendBtn.setOnClickListener(this::onSendClick);

        // The panel container sits inside the editing layout, so hiding the editing layout hides
        // the panel too.
        mMoreLayout = mEditingLayout.findViewById(R.id.cv_input_bar_more_layout);
    }

    public void onAttachedToFragment(Fragment fragment) {
        // The container id is looked up in the host fragment's view, so this view must already be
        // part of that fragment's layout. commitAllowingStateLoss avoids an exception when the
        // host's state is already saved.
        fragment.getChildFragmentManager().beginTransaction()
                .add(R.id.cv_input_bar_more_layout, mMoreFragment, mMoreFragment.getFragmentTag())
                .commitAllowingStateLoss();
        mMoreFragment.setOnSendImageListener(mOnSendImageListener);
        mMoreFragment.setOnSendHongBaoListener(mOnSendHongBaoListener);
        mMoreFragment.setOnTransferListener(mOnTransferListener);
        mMoreFragment.setOnRingListener(mOnRingSelectedListener);
        mMoreFragment.setOnSendVoiceListener(mOnSendVoiceMsgListener);
        // The interval is forwarded only while a delegate is set.
        mMoreFragment.setOnIntervalListener(interval -> {
            if (mDelegate != null) {
                mDelegate.inputOnIntervalSelected(interval);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the watcher registered in onInit.
        mEditText.removeTextChangedListener(mTextWatcherAdapter);
    }

    /**
     * 当前是否处于编辑状态
     */
    public boolean isEditing() {
        return mEditing;
    }

    /**
     * 设置当前的编辑状态
     */
    public void setEditing(boolean editing) {
        // Repeating the current state returns early, so the keyboard is not re-shown and no second
        // delayed swap is posted.
        if (editing == mEditing) {
            return;
        }
        mEditing = editing;
        if (editing) {
            mBottomMenuLayout.setVisibility(GONE);
            mEditingLayout.setVisibility(VISIBLE);
            // Showing the keyboard happens after the editing layout is made visible, so the field
            // can take focus.
            showSoftInput();
        } else {
            hideSoftInput();
            // The swap back to the menu runs 300 ms after the keyboard is asked to hide. The check
            // on the next line drops it if setEditing(true) arrived during that wait.
            mEditingLayout.postDelayed(() -> {
                if (mEditing) return;
                mBottomMenuLayout.setVisibility(VISIBLE);
                mEditingLayout.setVisibility(GONE);
                mMoreLayout.setVisibility(GONE);
                // Resetting the flag means the next editing session starts with the panel closed.
                isMoreShowing = false;
            }, 300);
        }
    }

    /**
     * 显示键盘
     */
    private void showSoftInput() {
        // Focus is requested first so the keyboard attaches to this field.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, 0);
    }

    /**
     * 关闭键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        // Focus is cleared after hiding, so the field no longer holds the cursor.
        mEditText.clearFocus();
    }

    private final TextWatcherAdapter mTextWatcherAdapter = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace counts as empty: "   " trims to "", so the send button stays hidden.
            if (TextUtils.isEmpty(s.toString().trim())) {
                setSendEnable(false);
            } else {
                setSendEnable(true);
            }
        }
    };

    /**
     * 切换是否显示发送按钮
     */
    private void setSendEnable(boolean enable) {
        if (enable) {
            mEnjoyBtn.setVisibility(View.GONE);
            mMoreBtn.setVisibility(View.GONE);
            mSendBtn.setVisibility(View.VISIBLE);
        } else {
            mEnjoyBtn.setVisibility(View.VISIBLE);
            mMoreBtn.setVisibility(View.VISIBLE);
            mSendBtn.setVisibility(View.GONE);
        }
    }

    private void setMoreShowing(boolean showing) {
        if (showing) {
            hideSoftInput();
            // The panel appears 50 ms after the keyboard is told to hide, while the flag below is
            // set at once.
            mMoreLayout.postDelayed(() -> {
                mMoreLayout.setVisibility(VISIBLE);
            }, 50);
        } else {
            // Closing the panel always reopens the keyboard, even if the panel was not open.
            showSoftInput();
            mMoreLayout.setVisibility(GONE);
        }
        this.isMoreShowing = showing;
    }

    /**
     * 选择底部菜单
     */
    private void notifyMenuSelected(int menu) {
        if (mDelegate != null) {
            mDelegate.inputOnMenuSelected(menu);
        }
    }

    private void onVoiceBtnClick(View v) {
        // Once the panel is open, voice, emoji and more taps do nothing until the field is
        // touched.
        if (isMoreShowing) return;
        setMoreShowing(true);
    }

    private void onEnjoyBtnClick(View v) {
        if (isMoreShowing) return;
        setMoreShowing(true);
    }

    private void onMoreBtnClick(View v) {
        if (isMoreShowing) return;
        setMoreShowing(true);
    }

    private void onSendClick(View v) {
        if (mEditText.getText() == null) return;

        // Without a delegate nothing is sent and the typed text stays in the field.
        if (mDelegate != null) {

            final String te = mEditText.getText().toString();

            // The update path sends the raw text, untrimmed. It then clears the field and resets
            // the position, so the next send inserts again.
            if (mUpdatePosition != UNDEFINED) {
                mDelegate.inputOnUpdateText(te, mUpdatePosition);
                this.setUpdatingText("");
                mUpdatePosition = UNDEFINED;
                return;
            }

            // With no insert type set, the text remains in the field and nothing is sent.
            if (mInsertType == UNDEFINED) return;

            // 插入类型 3 为提示消息，1 为对方消息
            if (mInsertType == 3) {
                final CVTipsMessageData data = new CVTipsMessageData();
                data.tipMsg = te;
                // mInsertPosition is passed as is, even while still UNDEFINED.
                mDelegate.inputOnAddMessage(data, mInsertPosition);
                this.setUpdatingText("");
            } else {
                final CVTextMessageData data = new CVTextMessageData();
                data.text = te;
                // Any type other than 1 here is outgoing; for example, type 2 reaches setOutgoing.
                if (mInsertType == 1) {
                    data.setIncoming();
                } else {
                    data.setOutgoing();
                }
                mDelegate.inputOnAddMessage(data, mInsertPosition);
                this.setUpdatingText("");
            }

        }
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * mDelegate is used without a null check in this and the following panel callbacks, so
     * setDelegate must come before any panel send.
     */
    private final CVInputImageFragment.OnSendImageListener mOnSendImageListener = imagePath -> {
        if (mInsertType == UNDEFINED) return;

        final CVImageMessageData data = new CVImageMessageData();
        data.imagePath = imagePath;
        // Same direction rule as text: 1 gives incoming, any other defined value gives outgoing.
        if (mInsertType == 1) {
            data.setIncoming();
        } else {
            data.setOutgoing();
        }
        mDelegate.inputOnAddMessage(data, mInsertPosition);
    };

    private final CVInputHongBaoFragment.OnSendHongBaoListener mOnSendHongBaoListener = new CVInputHongBaoFragment.OnSendHongBaoListener() {
        @Override
        public void onSendHongBao(String title) {
            if (mInsertType == UNDEFINED) return;

            final CVHongBaoMessageData data = new CVHongBaoMessageData();
            data.title = title;
            // The message class turns the insert type into its own direction.
            data.applyInsertType(mInsertType);
            mDelegate.inputOnAddMessage(data, mInsertPosition);
        }
    };

    private final CVInputTransferFragment.OnTransferListener mOnTransferListener = new CVInputTransferFragment.OnTransferListener() {
        @Override
        public void onAddTransfer(String username, String amount, String desc) {
            if (mInsertType == UNDEFINED) return;

            final CVTransferMessageData data = new CVTransferMessageData();
            data.amount = amount;
            data.subtitle = desc;
            data.received = false;
            data.receiverName = username;
            // Each transfer starts unreceived and marked as sent by this side; applyInsertType
            // then sets its direction.
            data.isTransferSender = true;

            data.applyInsertType(mInsertType);
            mDelegate.inputOnAddMessage(data, mInsertPosition);
        }
    };

    private final CVInputRingFragment.OnRingSelectedListener mOnRingSelectedListener = new CVInputRingFragment.OnRingSelectedListener() {
        @Override
        public void onRingSelected(boolean single, String path) {
            // Ring choices are forwarded regardless of the insert type.
            mDelegate.inputOnRingSelected(single, path);
        }
    };

    private final CVInputVoiceFragment.OnSendVoiceMsgListener mOnSendVoiceMsgListener = new CVInputVoiceFragment.OnSendVoiceMsgListener() {
        @Override
        public void onSendVoiceMsg(String filePath, long millis) {
            if (mInsertType == UNDEFINED) return;

            final CVVoiceMessageData data = new CVVoiceMessageData();
            data.audioPath = filePath;
            // The recording length is kept in milliseconds, exactly as the voice panel reports it.
            data.durationMillis = millis;
            data.applyInsertType(mInsertType);
            mDelegate.inputOnAddMessage(data, mInsertPosition);
        }
    };

}

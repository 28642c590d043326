/*
 * Lets the user build a simulated chat transcript and export it as a video. Messages live in
 * CVMessageAdapter, while chat-wide choices are all written into one shared CVSettingData: names,
 * avatars, ringtones, message interval, background, scale, display toggles and background music.
 * Adapter callbacks and the input layout's delegate callbacks edit that data and the list. Preview
 * turns the settings plus the current message list into frames with an off-screen CVMonitorLayout,
 * then CVFFmpeg merges them while a waiting dialog shows progress, and the resulting path goes to
 * CVPreviewFragment. Avatar picks need onActivityResult forwarded to NPImagePicker, and
 * mSelfAvatar and mAvatarPosition must be set before a pick starts.
 */
package cn.prirenia.tools.chatvideo.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.BitmapHelper;
import cn.prirenia.common.dialog.NPInputDialog;
import cn.prirenia.common.dialog.NPWaitingDialog;
import cn.prirenia.common.features.picker.NPImagePicker;
import cn.prirenia.tools.R;
import cn.prirenia.tools.chatvideo.cell.CVBaseMessageData;
import cn.prirenia.tools.chatvideo.cell.CVContentMessageData;
import cn.prirenia.tools.chatvideo.cell.CVHongBaoMessageData;
import cn.prirenia.tools.chatvideo.cell.CVMessageDirection;
import cn.prirenia.tools.chatvideo.cell.CVTextMessageData;
import cn.prirenia.tools.chatvideo.cell.CVTipsMessageData;
import cn.prirenia.tools.chatvideo.cell.CVTransferMessageData;
import cn.prirenia.tools.chatvideo.data.CVFrameItemData;
import cn.prirenia.tools.chatvideo.data.CVSettingData;
import cn.prirenia.tools.chatvideo.more.CVBgmSettingFragment;
import cn.prirenia.tools.chatvideo.more.CVHongBaoEditFragment;
import cn.prirenia.tools.chatvideo.more.CVTransferEditFragment;
import cn.prirenia.uikit.actionsheet.ActionSheet;
import cn.prirenia.uikit.actionsheet.ActionSheetAction;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.NPColor;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import com.tencent.qcloud.tim.uikit.component.PopupList;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天动态视频：编辑和导出页面
 */
public class CVEditFragment extends BaseFragment
    implements CVMessageAdapter.AdapterDelegate, CVEditInputLayout.Delegate {

  /**
   * Single settings object for the fragment's lifetime; every edit callback writes into it, and
   * preview passes it whole to frame building and merging.
   */
  private final CVSettingData mSettingData = new CVSettingData();

  private TextView mTitleTV;
  private RecyclerView mMessageRV;
  private CVMessageAdapter mMessageAdapter;
  private CVEditInputLayout mEditInputLayout;

  /**
   * Receives avatar picks; which side the picked image belongs to is decided by mSelfAvatar and
   * mAvatarPosition, set by the avatar click handlers before the picker opens.
   */
  private final NPImagePicker.OnImagePickListener mImagePickListener = new NPImagePicker.OnImagePickListener() {
    @Override
    public void onImagePicked(Bitmap bitmap, Uri resultUri, String localImagePath) {
      // The millisecond timestamp in the file name gives each pick its own file instead of
      // overwriting the previous avatar.
      String filePath = CVFileManager.getAvatarCacheDir(requireContext()) + "/avatar_" + System.currentTimeMillis() + ".jpg";
      BitmapHelper.saveBitmap2Path(bitmap, filePath);
      // True means the right-hand (outgoing) avatar was tapped, so the new path becomes the self
      // avatar and outgoing rows are refreshed.
      if (mSelfAvatar) {
        mSettingData.selfAvatarPath = filePath;
        mMessageAdapter.updateOutgoingAvatar(filePath);
      } else {
        mSettingData.incomingAvatarPath = filePath;
        // The incoming branch also passes the chat mode and the tapped row, so the adapter gets
        // enough to update either one row or all incoming rows.
        mMessageAdapter.updateIncomingAvatar(mSettingData.isSingle(), filePath, mAvatarPosition);
      }
    }

    // Failures are ignored; the settings keep whatever avatar path they had before.
    @Override
    public void onImagePickFailed(String errMsg) {
    }
  };
  private NPImagePicker mImagePicker;
  /**
   * Pending-pick state: side of the tapped avatar and its adapter row, -1 until an avatar is first
   * tapped.
   */
  private boolean mSelfAvatar = false;
  private int mAvatarPosition = -1;
  /**
   * One merger instance is reused for every export from this page.
   */
  private final CVFFmpeg ffmpeg = new CVFFmpeg();
  /**
   * Created lazily on the first progress callback and set back to null when the merge finishes, so
   * each export gets a fresh dialog.
   */
  private NPWaitingDialog mWaitingDialog;

  @Override
  protected int layoutId() {
    return R.layout.cv_fragment_edit;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Touch interception: a touch above the input layout while it is editing only closes the
    // editor and consumes the event, so that tap does not also reach the message list; every other
    // touch returns false and dispatches normally.
    CVEditLinearLayout contentView = view.findViewById(R.id.cv_edit_layout);
    contentView.setOnDispatchTouchEventListener(ev -> {
      float y = ev.getY();
      if (y < mEditInputLayout.getTop() && mEditInputLayout.isEditing()) {
        mEditInputLayout.setEditing(false);
        return true;
      }
      return false;
    });

    View btn = view.findViewById(R.id.cv_edit_back_btn);
    btn.setOnClickListener(view1 -> onNavigationBackPressed());
    btn = view.findViewById(R.id.cv_edit_preview_btn);
    btn.setOnClickListener(this::onPreviewClick);
    mTitleTV = view.findViewById(R.id.cv_edit_title_btn);
    mTitleTV.setOnClickListener(this::onTitleClick);
    mEditInputLayout = view.findViewById(R.id.cv_edit_input_layout);
    mEditInputLayout.setDelegate(this);
    mEditInputLayout.onAttachedToFragment(this);

    RecyclerView messageRV = view.findViewById(R.id.cv_edit_message_rv);
    mMessageRV = messageRV;
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext());
    ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
    messageRV.setLayoutManager(layoutManager);
    mMessageAdapter = new CVMessageAdapter();
    mMessageAdapter.setAdapterDelegate(this);
    messageRV.setAdapter(mMessageAdapter);
    // The image cache directory is stored in the settings as the frame image path before any
    // export runs.
    mSettingData.frameImagePath = CVFileManager.getImageCacheDir(requireContext());
    // The picker is bound to this fragment, which is why onActivityResult below must forward
    // results to it.
    mImagePicker = new NPImagePicker(this);
    mImagePicker.setOnImagePickListener(mImagePickListener);
  }

  @Override
  protected void onViewAppeared() {
    super.onViewAppeared();
    // While this page is visible the window background is grey; onViewDisappeared removes it
    // again.
    Window window = requireActivity().getWindow();
    View decorView = window.getDecorView();
    decorView.setBackgroundColor(NPColor.color_eee());
  }

  @Override
  protected void onViewDisappeared() {
    super.onViewDisappeared();
    // Closing the editor when the page disappears, for example when the preview page is pushed,
    // keeps it from staying open on return.
    mEditInputLayout.setEditing(false);
    Window window = requireActivity().getWindow();
    View decorView = window.getDecorView();
    decorView.setBackground(null);
  }

  /**
   * Keyboard watching is turned off, and the two keyboard callbacks below are left empty.
   */
  @Override
  protected boolean preferredWatchKeyboard() {
    return false;
  }

  @Override
  public void onKeyboardShow(int keyboardHeight) {

  }

  @Override
  public void onKeyboardHide() {

  }

  @Override
  protected void onNavigationBackPressed() {
    // Both exit paths, toolbar back and system back, clear every cache directory through
    // CVFileManager before leaving.
    CVFileManager.clearAllCache(getContext());
    super.onNavigationBackPressed();
  }

  @Override
  public boolean onBackPressed() {
    CVFileManager.clearAllCache(getContext());
    return super.onBackPressed();
  }

  // region EditActionBar

  private void onPreviewClick(View view) {
    // A re-export starts clean: old merge output is cleared and old frames removed, otherwise
    // addAll below would append a second set of frames after the previous run's.
    CVFileManager.clearMergeCache(requireContext());
    mSettingData.clearFrames();
    // The monitor layout is created only to lay out frames and is never attached to the view tree;
    // it reads both the settings and the adapter's current messages.
    CVMonitorLayout monitor = new CVMonitorLayout(requireContext(), null, 0);
    ArrayList<CVFrameItemData> frameList = monitor.setup(mSettingData, mMessageAdapter.getMessageList());
    mSettingData.frameList.addAll(frameList);
    // Progress callback: for step 3 of 10 the dialog reads "导出中...3/10". It is made non-cancelable
    // on every call and shown only once.
    ffmpeg.merge(requireContext(), mSettingData, (step, total) -> {
      if (mWaitingDialog == null) {
        mWaitingDialog = new NPWaitingDialog(requireContext());
      }
      mWaitingDialog.setCancelable(false);
      mWaitingDialog.setMessage(StringUtils.format("导出中...%d/%d", step, total));
      if (!mWaitingDialog.isShowing()) {
        mWaitingDialog.show();
      }
    }, (success, videoPath) -> {
      // Completion callback: the dialog is dismissed and dropped first, whatever the outcome.
      if (mWaitingDialog != null) {
        mWaitingDialog.dismiss();
        mWaitingDialog = null;
      }
      // The preview page is pushed only for a success with a non-blank path; any other result
      // shows a long toast instead.
      if (success && StringUtils.isNotBlank(videoPath)) {
        CVPreviewFragment fragment = new CVPreviewFragment();
        fragment.setArgVideoPath(videoPath);
        requireNavigationFragment()
            .pushFragment(fragment, true);
      } else {
        ToastUtils.toastLong("导出视频失败");
      }
    });
  }

  /**
   * The first action's label and effect depend on the current mode, so the sheet always offers the
   * opposite mode; the toggle changes only the settings object, not existing rows.
   */
  private void onTitleClick(View view) {
    ActionSheet actionSheet = new ActionSheet(requireContext());
    {
      ActionSheetAction toggleAction;
      if (mSettingData.isSingle()) {
        toggleAction = new ActionSheetAction(0, "切换为群聊", (sheet, action) -> {
          mSettingData.setGroupChat();
        });
      } else {
        toggleAction = new ActionSheetAction(0, "切换为单聊", (sheet, action) -> {
          mSettingData.setSingleChat();
        });
      }
      actionSheet.addAlertAction(toggleAction);
    }
    {
      ActionSheetAction renameAction = new ActionSheetAction(0, "修改聊天名称", (sheet, action) -> {
        editChatTitle();
      });
      actionSheet.addAlertAction(renameAction);
    }
    {
      ActionSheetAction cancelAction = ActionSheetAction.cancelAction("取消", null);
      actionSheet.addAlertAction(cancelAction);
    }
    actionSheet.show(true);
  }

  /**
   * Up to 30 characters, starting from the current title; blank input is ignored so the title can
   * never be cleared to empty.
   */
  private void editChatTitle() {
    NPInputDialog dialog = new NPInputDialog(getContext());
    dialog.title = "聊天名称";
    dialog.editingText = mTitleTV.getText();
    dialog.maxLength = 30;
    dialog.completeListener = text -> {
      if (StringUtils.isNotBlank(text)) {
        mSettingData.chatTitle = text;
        mTitleTV.setText(text);
      }
    };
    dialog.show();
  }

  /**
   * Forwarding is required for camera and album picks to reach mImagePickListener.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    mImagePicker.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Puts the input layout into insert mode at the long-pressed row; the resulting message comes
   * back later through inputOnAddMessage with that position.
   */
  private void insertMessage(CVBaseMessageData data, int adapterPosition) {
    // Insert type is derived from the row: a tips row gives 3, an incoming row 1, and any other
    // row 2.
    int insertType;
    if (data instanceof CVTipsMessageData) {
      insertType = 3;
    } else {
      insertType = data.messageDirection == CVMessageDirection.incoming ? 1 : 2;
    }
    mEditInputLayout.setInsertType(insertType);
    mEditInputLayout.setInsertPosition(adapterPosition);
    mEditInputLayout.setEditing(true);
    // The scroll to the bottom is posted with a 250 ms delay instead of running immediately after
    // editing starts.
    mEditInputLayout.postDelayed(() -> mMessageAdapter.scrollToBottom(), 250);
  }

  // endregion EditActionBar

  // region AdapterDelegate

  @Override
  public void messageAdapterOnAddMessage(int direction) {
    // The direction from the adapter is used directly as the insert type, and -999 is passed where
    // insertMessage passes a real row index.
    mEditInputLayout.setInsertType(direction);
    mEditInputLayout.setInsertPosition(-999);
    mEditInputLayout.setEditing(true);
    mEditInputLayout.postDelayed(() -> mMessageAdapter.scrollToBottom(), 250);
  }

  /**
   * 点击了气泡左侧头像
   */
  @Override
  public void messageAdapterOnLeftAvatarClick(View container, int adapterPosition) {
    // Recorded before the permission check, so the state changes even when no sheet appears.
    mSelfAvatar = false;
    mAvatarPosition = adapterPosition;
    // Without the required permissions the method stops here and no action sheet is shown.
    if (!PermissionHelper.requirePickVideosPermissions(getActivity())) {
      return;
    }
    ActionSheet actionSheet = new ActionSheet(requireActivity());
    {
      ActionSheetAction renameAction = new ActionSheetAction(0, "修改昵称", (sheet, action) -> {
        editUsername(adapterPosition);
      });
      actionSheet.addAlertAction(renameAction);
      ActionSheetAction cameraAction = new ActionSheetAction(0, "拍摄", (sheet, action) -> {
        mImagePicker.pickFromCamera();
      });
      actionSheet.addAlertAction(cameraAction);
      ActionSheetAction albumAction = new ActionSheetAction(0, "相册选取", (sheet, action) -> {
        mImagePicker.pickerFromAlbum();
      });
      actionSheet.addAlertAction(albumAction);
      // The cancel entry uses type 1 while the other entries use 0.
      ActionSheetAction cancelAction = new ActionSheetAction(1, "取消", null);
      actionSheet.addAlertAction(cancelAction);
    }
    actionSheet.show(true);
  }

  /**
   * 点击了气泡右侧头像
   */
  @Override
  public void messageAdapterOnRightAvatarClick(View container, int adapterPosition) {
    // Same sheet as the left avatar, but picks and renames apply to the self (outgoing) side.
    mSelfAvatar = true;
    mAvatarPosition = adapterPosition;
    if (!PermissionHelper.requirePickVideosPermissions(getActivity())) {
      return;
    }
    ActionSheet actionSheet = new ActionSheet(requireActivity());
    {
      ActionSheetAction renameAction = new ActionSheetAction(0, "修改昵称", (sheet, action) -> {
        editUsername(adapterPosition);
      });
      actionSheet.addAlertAction(renameAction);
      ActionSheetAction cameraAction = new ActionSheetAction(0, "拍摄", (sheet, action) -> {
        mImagePicker.pickFromCamera();
      });
      actionSheet.addAlertAction(cameraAction);
      ActionSheetAction albumAction = new ActionSheetAction(0, "相册选取", (sheet, action) -> {
        mImagePicker.pickerFromAlbum();
      });
      actionSheet.addAlertAction(albumAction);
      ActionSheetAction cancelAction = new ActionSheetAction(1, "取消", null);
      actionSheet.addAlertAction(cancelAction);
    }
    actionSheet.show(true);
  }

  @Override
  public void messageAdapterOnUsernameClick(View container, int adapterPosition) {
    editUsername(adapterPosition);
  }

  @Override
  public void messageAdapterOnItemClick(View container, int adapterPosition) {
    // Tips and text rows are edited inline in the input layout's update mode; red-packet and
    // transfer rows open a full edit page. Other message types do nothing on click.
    CVBaseMessageData data = mMessageAdapter.getItemData(adapterPosition);
    if (data instanceof CVTipsMessageData) {
      mEditInputLayout.setUpdatingText(((CVTipsMessageData) data).tipMsg);
      mEditInputLayout.setUpdatePosition(adapterPosition);
      mEditInputLayout.setEditing(true);
    } else if (data instanceof CVTextMessageData) {
      mEditInputLayout.setUpdatingText(((CVTextMessageData) data).text);
      mEditInputLayout.setUpdatePosition(adapterPosition);
      mEditInputLayout.setEditing(true);
    } else if (data instanceof CVHongBaoMessageData) {
      CVHongBaoEditFragment fragment = new CVHongBaoEditFragment();
      // The result listener is registered before the page is pushed and is tied to this fragment's
      // lifecycle; the returned title is written straight into the same message object and only
      // that row is redrawn.
      getParentFragmentManager().setFragmentResultListener("hongbao", self(), (requestKey, result) -> {
        ((CVHongBaoMessageData) data).title = result.getString("title");
        mMessageAdapter.notifyItemChanged(adapterPosition);
      });
      requireNavigationFragment().pushFragment(fragment, true);
    } else if (data instanceof CVTransferMessageData) {
      CVTransferEditFragment fragment = new CVTransferEditFragment();
      // The transfer page returns amount, username and subtitle, all copied onto the clicked
      // message before its row is redrawn.
      getParentFragmentManager().setFragmentResultListener("transfer", self(), (requestKey, result) -> {
        ((CVTransferMessageData) data).amount = result.getString("amount");
        ((CVTransferMessageData) data).username = result.getString("username");
        ((CVTransferMessageData) data).subtitle = result.getString("subtitle");
        mMessageAdapter.notifyItemChanged(adapterPosition);
      });
      requireNavigationFragment().pushFragment(fragment, true);
    }
  }

  /**
   * Rebuilt on every long press; the popup click handler indexes into it by position, so it must
   * stay in the same order as the names passed to the popup.
   */
  private final List<PopMenuAction> mPopMenuActions = new ArrayList<>();

  @Override
  public void messageAdapterOnItemLongClick(View view, View container, int adapterPosition) {
    CVBaseMessageData message = mMessageAdapter.getItemData(adapterPosition);
    mPopMenuActions.clear();
    {
      PopMenuAction action = new PopMenuAction();
      action.setActionName("编辑");
      action.setActionClickListener((position, data) -> messageAdapterOnItemClick(view, adapterPosition));
      mPopMenuActions.add(action);
    }
    {
      PopMenuAction action = new PopMenuAction();
      action.setActionName("删除");
      action.setActionClickListener((position, data) -> mMessageAdapter.deleteMessage(adapterPosition));
      mPopMenuActions.add(action);
    }
    {
      PopMenuAction action = new PopMenuAction();
      action.setActionName("插入");
      action.setActionClickListener((position, data) -> insertMessage(message, adapterPosition));
      mPopMenuActions.add(action);
    }
    // Type 5 is cast to the red-packet class; its "领取" entry appears only while the packet is
    // unreceived.
    if (message.messageType == 5) {
      CVHongBaoMessageData hongBaoInfo = (CVHongBaoMessageData) message;
      if (!hongBaoInfo.received) {
        PopMenuAction action = new PopMenuAction();
        action.setActionName("领取");
        action.setActionClickListener((position, data) -> {
          // The packet is marked received and its row redrawn first; the follow-up tip is posted
          // and appended with -1 after that.
          hongBaoInfo.received = true;
          mMessageAdapter.notifyItemChanged(adapterPosition);
          mMessageRV.post(() -> {
            CVTipsMessageData tips = new CVTipsMessageData();
            // The tip text depends on who sent the packet: an incoming packet is claimed by the
            // user, an outgoing one by the incoming username from the settings.
            if (hongBaoInfo.messageDirection == CVMessageDirection.incoming) {
              tips.tipMsg = "你领取了" + hongBaoInfo.username + "的红包！";
            } else {
              tips.tipMsg = mSettingData.incomingUsername + "领取了你的红包！";
            }
            mMessageAdapter.addMessage(tips, -1);
          });
        });
        mPopMenuActions.add(action);
      }
    }
    // Type 6 is cast to the transfer class; confirming creates a new transfer row from the
    // opposite side with the same amount and subtitle, already received and not marked as the
    // sender.
    if (message.messageType == 6) {
      CVTransferMessageData transferInfo = (CVTransferMessageData) message;
      if (!transferInfo.received) {
        PopMenuAction action = new PopMenuAction();
        action.setActionName("收款");
        action.setActionClickListener((position, data) -> {
          transferInfo.received = true;
          mMessageAdapter.notifyItemChanged(adapterPosition);
          mMessageRV.post(() -> {
            CVTransferMessageData transferMessageData = new CVTransferMessageData();
            if (transferInfo.messageDirection == CVMessageDirection.incoming) {
              transferMessageData.messageDirection = CVMessageDirection.outgoing;
              transferMessageData.avatarPath = mSettingData.selfAvatarPath;
              transferMessageData.username = mSettingData.selfUsername;
            } else {
              transferMessageData.messageDirection = CVMessageDirection.incoming;
              transferMessageData.avatarPath = mSettingData.incomingAvatarPath;
              transferMessageData.username = mSettingData.incomingUsername;
            }
            transferMessageData.amount = transferInfo.amount;
            transferMessageData.subtitle = transferInfo.subtitle;
            transferMessageData.received = true;
            transferMessageData.isTransferSender = false;
            mMessageAdapter.addMessage(transferMessageData, -1);
          });
        });
        mPopMenuActions.add(action);
      }
    }
    // Every type except 4 also gets the block toggle and recall; the recall handler casts to
    // CVContentMessageData.
    if (message.messageType != 4) {
      {
        PopMenuAction action = new PopMenuAction();
        action.setActionName("拉黑");
        action.setActionClickListener((position, data) -> {
          // Each tap flips isBlack, so choosing it twice restores the row.
          message.isBlack = !message.isBlack;
          mMessageAdapter.notifyItemChanged(adapterPosition);
        });
        mPopMenuActions.add(action);
      }
      {
        PopMenuAction action = new PopMenuAction();
        action.setActionName("撤回");
        action.setActionClickListener((position, data) -> {
          CVContentMessageData contentMessage = (CVContentMessageData) message;
          // The row is deleted first and the tip is posted to the same index, so the recall notice
          // takes the recalled message's place.
          mMessageAdapter.deleteMessage(adapterPosition);
          mMessageRV.post(() -> {
            CVTipsMessageData tips = new CVTipsMessageData();
            if (contentMessage.messageDirection == CVMessageDirection.incoming) {
              tips.tipMsg = contentMessage.username + "撤回了一条消息";
            } else {
              tips.tipMsg = "你撤回了一条消息";
            }
            mMessageAdapter.addMessage(tips, adapterPosition);
          });
        });
        mPopMenuActions.add(action);
      }
    }
    // The names are read from mPopMenuActions in list order, so a popup position maps straight
    // back to its action.
    PopupList popupList = new PopupList(requireContext());
    List<String> actionNames = new ArrayList<>();
    for (PopMenuAction action : mPopMenuActions) {
      actionNames.add(action.getActionName());
    }
    popupList.show(container, actionNames, new PopupList.PopupListListener() {
      @Override
      public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
        return true;
      }

      @Override
      public void onPopupListClick(View contextView, int contextPosition, int position) {
        PopMenuAction action = mPopMenuActions.get(position);
        if (action != null) {
          // The adapter position and message captured at long-press time are passed on, not the
          // popup's own position.
          action.getActionClickListener().onActionClick(adapterPosition, message);
        }
      }
    });
    // The popup is hidden automatically 10000 ms after it opens.
    mContentView.postDelayed(popupList::hidePopupListWindow, 10000);
  }

  private void editUsername(int adapterPosition) {
    // The cast assumes the row is a content message.
    CVContentMessageData targetData = (CVContentMessageData) mMessageAdapter.getItemData(adapterPosition);
    NPInputDialog inputDialog = new NPInputDialog(getContext());
    inputDialog.title = "设置用户名";
    inputDialog.editingText = targetData.username;
    inputDialog.completeListener = username -> {
      // Blank names are ignored, leaving every stored name unchanged.
      if (StringUtils.isBlank(username)) {
        return;
      }
      // Outgoing rows set the self name in the settings and in the adapter, for all outgoing rows.
      if (targetData.messageDirection == CVMessageDirection.outgoing) {
        targetData.username = username;
        mSettingData.selfUsername = username;
        mMessageAdapter.setSelfUsername(username);
      } else {
        // 群聊时只更新当前消息
        if (mSettingData.isGroup()) {
          // In group chat only this row changes, but the settings name also changes, so later
          // incoming messages use it.
          targetData.username = username;
          mSettingData.incomingUsername = username;
          mMessageAdapter.notifyItemChanged(adapterPosition);
        } else {
          // 单聊时，更新所有
          targetData.username = username;
          mSettingData.incomingUsername = username;
          mMessageAdapter.updateIncomingUsernameForSingleChat(username);
        }
      }
    };
    inputDialog.show();
  }

  // endregion AdapterDelegate

  // region CVEditInputLayout.Delegate

  @Override
  public void inputOnAddMessage(CVBaseMessageData data, int position) {
    // The editor is closed first. Content messages get their avatar, name and nickname flag copied
    // from the current settings here, so later settings changes reach existing rows only through
    // the adapter update calls.
    mEditInputLayout.setEditing(false);
    if (data instanceof CVContentMessageData) {
      CVContentMessageData contentMessageData = (CVContentMessageData) data;
      data.showNickname = mSettingData.showNickname;
      if (data.messageDirection == CVMessageDirection.incoming) {
        contentMessageData.avatarPath = mSettingData.incomingAvatarPath;
        contentMessageData.username = mSettingData.incomingUsername;
      } else {
        contentMessageData.avatarPath = mSettingData.selfAvatarPath;
        contentMessageData.username = mSettingData.selfUsername;
      }
    }
    mMessageAdapter.addMessage(data, position);
  }

  @Override
  public void inputOnUpdateText(String text, int position) {
    // A missing row is ignored. Only tips and text rows take the new text, though the row is
    // redrawn either way.
    CVBaseMessageData data = mMessageAdapter.getItemData(position);
    if (data == null) {
      return;
    }
    if (data instanceof CVTipsMessageData) {
      ((CVTipsMessageData) data).tipMsg = text;
    } else if (data instanceof CVTextMessageData) {
      ((CVTextMessageData) data).text = text;
    }
    mMessageAdapter.notifyItemChanged(position);
    mEditInputLayout.setEditing(false);
  }

  @Override
  public void inputOnRingSelected(boolean outgoing, String ringPath) {
    // Only the settings change here; the choice is logged for each side.
    if (outgoing) {
      mSettingData.outgoingRing = ringPath;
    } else {
      mSettingData.incomingRing = ringPath;
    }
    if (outgoing) {
      Logger.d("发送消息音效：" + ringPath);
    } else {
      Logger.d("接收消息音效：" + ringPath);
    }
  }

  @Override
  public void inputOnIntervalSelected(float interval) {
    // Stored only in the settings, which export passes to frame building and merging.
    mSettingData.messageInterval = interval;
  }

  @Override
  public void inputOnMenuSelected(int menuId) {
    // Menu ids 17 to 20 open the background, scale, display and music sheets; any other id is
    // ignored.
    switch (menuId) {
      case 17: {
        CVBgSettingFragment fragment = new CVBgSettingFragment();
        fragment.setOnColorPickListener(new CVBgSettingFragment.OnColorPickListener() {
          @Override
          public void onColorPicked(int colorValue) {
            // Color and image are mutually exclusive in the settings: picking one nulls the other.
            mSettingData.chatBackgroundColor = colorValue;
            mSettingData.chatBackgroundImg = null;
            mMessageRV.setBackgroundColor(colorValue);
          }

          @Override
          public void onImagePicked(String imgPath) {
            // The image is applied only if it can be decoded from the path; otherwise the current
            // background and settings stay.
            Drawable drawable = Drawable.createFromPath(imgPath);
            if (drawable != null) {
              mSettingData.chatBackgroundColor = null;
              mSettingData.chatBackgroundImg = imgPath;
              mMessageRV.setBackground(drawable);
            }
          }
        });
        fragment.showAt(self());
        break;
      }
      case 18: {
        CVScaleFragment fragment = new CVScaleFragment();
        // The sheet opens with the current scale, and a selection is only stored in the settings.
        fragment.setScaleRatio(mSettingData.videoScale);
        fragment.setOnScaleSelectedListener(scale -> {
          mSettingData.videoScale = scale;
        });
        fragment.showAt(self());
        break;
      }
      case 19: {
        CVFuncSettingFragment fragment = new CVFuncSettingFragment();
        // Switches start from the current settings. The nickname switch also updates the adapter;
        // the title-bar and input-bar switches are only recorded for export.
        fragment.presetUsernameChecked = mSettingData.showNickname;
        fragment.presetTitleBarChecked = mSettingData.showTitleBar;
        fragment.presetInputBarChecked = mSettingData.showInputBar;
        fragment.setOnFuncSettingListener(new CVFuncSettingFragment.OnFuncSettingListener() {
          @Override
          public void onUsernameSwitch(boolean check) {
            mSettingData.showNickname = check;
            mMessageAdapter.setShowUsername(check);
          }

          @Override
          public void onTitleBarSwitch(boolean check) {
            mSettingData.showTitleBar = check;
          }

          @Override
          public void onInputBarSwitch(boolean check) {
            mSettingData.showInputBar = check;
          }
        });
        fragment.showAt(self());
        break;
      }
      case 20: {
        CVBgmSettingFragment fragment = new CVBgmSettingFragment(requireContext());
        // The music sheet starts from the stored enable flag and data, and its listener writes
        // both back together.
        fragment.setup(mSettingData.bgmEnable, mSettingData.bgmData);
        fragment.setOnSettingListener((bgmEnable, bgmData) -> {
          mSettingData.bgmEnable = bgmEnable;
          mSettingData.bgmData = bgmData;
        });
        fragment.showAt(self());
        break;
      }
      default: {
        break;
      }
    }
  }

  // endregion CVEditInputLayout.Delegate

}

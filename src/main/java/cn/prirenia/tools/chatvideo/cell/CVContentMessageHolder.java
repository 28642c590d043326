/*
 * Renders a chat bubble row. The constructor finds the avatar, nickname, content row and bubble
 * views, inflates the subclass content into the bubble and routes clicks to the adapter delegate;
 * setup then chooses avatar side, nickname, bubble background and bubble position from the data,
 * and subclasses extend it after calling super.
 */
package cn.prirenia.tools.chatvideo.cell;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.CircleImageView;

import java.io.File;

/**
 * 内容区域
 * 子类通过 getVariableLayout() 返回内容区域的布局，否则内容区域会为空白
 * 且 CVContentMessageHolder 会在点击内容区域时，回调给 delegate 的 messageAdapterOnItemClick 方法
 */
public abstract class CVContentMessageHolder extends CVBaseMessageHolder {

    protected CircleImageView leftAvatarView;
    protected CircleImageView rightAvatarView;
    protected TextView usernameTv;
    protected LinearLayout msgContentLayout;
    protected FrameLayout msgBubbleFrame;
    protected ImageView statusImageView;

    public CVContentMessageHolder(View itemView) {
        // setupBubbleView runs inside this constructor, before subclass field initializers; fields
        // a subclass assigns in onVariableLayoutInflated must therefore have no initializer, or it
        // would overwrite them once this constructor returns.
        super(itemView);
        // 头像
        leftAvatarView = itemView.findViewById(R.id.left_user_icon_view);
        rightAvatarView = itemView.findViewById(R.id.right_user_icon_view);
        // 昵称
        usernameTv = itemView.findViewById(R.id.user_name_tv);
        // 消息内容和消息状态图片
        // 对于消息类型不同，但展现形式大部一致的消息，可在这里将信息都展示出来，并在下面单个消息里面，补充此消息自己特有的信息
        msgContentLayout = itemView.findViewById(R.id.msg_content_ll);
        msgBubbleFrame = itemView.findViewById(R.id.msg_content_fl);
        statusImageView = itemView.findViewById(R.id.message_status_iv);
        // 将 CVContentMessageHolder 的 getVariableLayout 抽象方法 分派到子类
        setupBubbleView(itemView.getContext());
        /// 分发各点击事件到 delegate
        // hook 点击昵称
        usernameTv.setOnClickListener(v -> {
            // Each listener reads mAdapterDelegate when clicked; the position passed is the
            // binding adapter position, which is RecyclerView.NO_POSITION while the holder is not
            // bound.
            if (mAdapterDelegate != null) {
                mAdapterDelegate.messageAdapterOnUsernameClick(itemView, getBindingAdapterPosition());
            }
        });
        // hook 点击消息内容
        msgBubbleFrame.setOnClickListener(v -> {
            if (mAdapterDelegate != null) {
                mAdapterDelegate.messageAdapterOnItemClick(itemView, getBindingAdapterPosition());
            }
        });
        // hook 长按消息内容
        msgBubbleFrame.setOnLongClickListener(v -> {
            // Returning true consumes the long press only when a delegate handled it; with no
            // delegate the event falls through.
            if (mAdapterDelegate != null) {
                mAdapterDelegate.messageAdapterOnItemLongClick(itemView, msgBubbleFrame, getBindingAdapterPosition());
                return true;
            }
            return false;
        });
        // hook 点击头像
        leftAvatarView.setOnClickListener(v -> {
            if (mAdapterDelegate != null) {
                mAdapterDelegate.messageAdapterOnLeftAvatarClick(itemView, getBindingAdapterPosition());
            }
        });
        rightAvatarView.setOnClickListener(v -> {
            if (mAdapterDelegate != null) {
                mAdapterDelegate.messageAdapterOnRightAvatarClick(itemView, getBindingAdapterPosition());
            }
        });
    }

    /**
     * 添加消息内容，即消息的展示区域
     */
    protected void setupBubbleView(Context context) {
        // A layout id of 0 leaves the bubble empty; otherwise the content is inflated straight
        // into msgBubbleFrame, and the frame itself, returned by inflate, is handed to
        // onVariableLayoutInflated.
        int layoutRes = getVariableLayout();
        if (layoutRes != 0) {
            onVariableLayoutInflated(LayoutInflater.from(context).inflate(layoutRes, msgBubbleFrame, true));
        }
    }

    /**
     * 返回内容区域的layoutId
     */
    protected abstract int getVariableLayout();

    protected void onVariableLayoutInflated(View layout) { }

    /**
     * Data that is not CVContentMessageData leaves every view as the last bind set it.
     */
    public void setup(CVBaseMessageData cellData) {
        if (!(cellData instanceof CVContentMessageData)) {
            return;
        }
        CVContentMessageData contentData = (CVContentMessageData)cellData;
        // 头像
        if (cellData.isSelf()) {
            // 自身消息
            leftAvatarView.setVisibility(View.GONE);
            rightAvatarView.setVisibility(View.VISIBLE);
            // A blank avatarPath falls back to the side's default drawable; otherwise the path is
            // loaded as a file URI.
            if (StringUtils.isBlank(contentData.avatarPath)) {
                rightAvatarView.setImageResource(R.drawable.cv_avatar_outgoing);
            } else {
                rightAvatarView.setImageURI(Uri.fromFile(new File(contentData.avatarPath)));
            }
        } else {
            // 收到消息
            leftAvatarView.setVisibility(View.VISIBLE);
            rightAvatarView.setVisibility(View.GONE);
            if (StringUtils.isBlank(contentData.avatarPath)) {
                leftAvatarView.setImageResource(R.drawable.cv_avatar_incoming);
            } else {
                leftAvatarView.setImageURI(Uri.fromFile(new File(contentData.avatarPath)));
            }
        }

        // 昵称
        if (contentData.showNickname) {
            usernameTv.setVisibility(View.VISIBLE);
            usernameTv.setText(contentData.username);
        } else {
            usernameTv.setVisibility(View.GONE);
            // Clearing the text as well as hiding it keeps a recycled row from carrying an old
            // nickname.
            usernameTv.setText(null);
        }

        // 消息内容
        if (contentData.isSelf()) {
            // 自身消息
            msgBubbleFrame.setBackgroundResource(R.drawable.cv_chat_bubble_myself);
        } else {
            // 收到消息
            msgBubbleFrame.setBackgroundResource(R.drawable.cv_chat_other_bg);
        }

        // Removing first keeps the frame a single child, since addView throws if it still has a
        // parent; outgoing bubbles are appended last, incoming ones inserted at index 0.
        if (cellData.isSelf()) {
            // 自身消息
            msgContentLayout.removeView(msgBubbleFrame);
            msgContentLayout.addView(msgBubbleFrame);
        } else {
            msgContentLayout.removeView(msgBubbleFrame);
            msgContentLayout.addView(msgBubbleFrame, 0);
        }

        if (contentData.isBlack) {
            statusImageView.setVisibility(View.VISIBLE);
        } else {
            statusImageView.setVisibility(View.GONE);
        }
    }
}

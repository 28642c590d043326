/*
 * Base for chat message view holders, with a Factory that inflates the system layout for tips and
 * the shared content layout for the other types, then builds the matching subclass. The factory
 * assigns the adapter delegate only after construction, so subclass constructors must not rely on
 * it and listeners read it at click time.
 */
package cn.prirenia.tools.chatvideo.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.tools.R;
import cn.prirenia.tools.chatvideo.edit.CVMessageAdapter;

public abstract class CVBaseMessageHolder extends RecyclerView.ViewHolder {

    protected View mRootView;

    public CVBaseMessageHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
    }

    /**
     * Called with the message to display; each implementation checks or casts the data type
     * itself.
     */
    public abstract void setup(CVBaseMessageData cellData);

    /*
     * 工厂函数
     */
    public static class Factory {
        /**
         * Example: MSG_TYPE_IMAGE inflates cv_message_item_layout_content and returns a
         * CVImageMessageHolder, while MSG_TYPE_TIPS returns early with a CVTipsMessageHolder on
         * the system layout.
         */
        public static CVBaseMessageHolder getViewHolder(ViewGroup root, @CVBaseMessageData.MessageType int messageType, CVMessageAdapter.AdapterDelegate delegate) {
            CVBaseMessageHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(root.getContext());
            if (messageType == CVBaseMessageData.MSG_TYPE_TIPS) {
                View view = inflater.inflate(R.layout.cv_message_item_layout_system, root, false);
                holder = new CVTipsMessageHolder(view);
                holder.mAdapterDelegate = delegate;
                return holder;
            }

            // Inflated with attachToRoot false so RecyclerView can attach the item view itself.
            View view = inflater.inflate(R.layout.cv_message_item_layout_content, root, false);
            switch (messageType) {
                case CVBaseMessageData.MSG_TYPE_TEXT:
                    holder = new CVTextMessageHolder(view);
                    break;
                case CVBaseMessageData.MSG_TYPE_IMAGE:
                    holder = new CVImageMessageHolder(view);
                    break;
                case CVBaseMessageData.MSG_TYPE_VOICE:
                    holder = new CVVoiceMessageHolder(view);
                    break;
                case CVBaseMessageData.MSG_TYPE_HONGBAO:
                    holder = new CVHongBaoMessageHolder(view);
                    break;
                case CVBaseMessageData.MSG_TYPE_TRANSFER:
                    holder = new CVTransferMessageHolder(view);
                    break;
                default:
                    holder = null;
                    break;
            }
            holder.mAdapterDelegate = delegate;
            return holder;
        }
    }

    /**
     * 处理消息操作的回调接口
     */
    protected CVMessageAdapter.AdapterDelegate mAdapterDelegate;
}

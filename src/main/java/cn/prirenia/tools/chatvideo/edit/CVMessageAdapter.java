package cn.prirenia.tools.chatvideo.edit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.chatvideo.cell.CVBaseMessageData;
import cn.prirenia.tools.chatvideo.cell.CVBaseMessageHolder;
import cn.prirenia.tools.chatvideo.cell.CVContentMessageData;
import cn.prirenia.tools.chatvideo.cell.CVInsertHolder;
import cn.prirenia.tools.chatvideo.cell.CVMessageDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat being edited: one row per message, drawn by the holder of its message type, and a last
 * row that offers to add an incoming, outgoing or tips message.
 */
public class CVMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cell events, handed on to the page. Positions are adapter positions, i.e. message indexes.
     */
    public interface AdapterDelegate {
        /**
         * @param insertType 1 incoming, 2 outgoing, 3 tips
         */
        void messageAdapterOnAddMessage(int insertType);

        void messageAdapterOnLeftAvatarClick(View container, int adapterPosition);

        void messageAdapterOnRightAvatarClick(View container, int adapterPosition);

        void messageAdapterOnUsernameClick(View container, int adapterPosition);

        void messageAdapterOnItemClick(View container, int adapterPosition);

        void messageAdapterOnItemLongClick(View itemView, View container, int adapterPosition);
    }

    /** View type of the insert row; message rows use their message type (1 to 6). */
    private static final int VIEW_TYPE_INSERT = 100;

    private final ArrayList<CVBaseMessageData> mMessageList = new ArrayList<>();
    private AdapterDelegate mAdapterDelegate;
    private RecyclerView mRecyclerView;

    public void setAdapterDelegate(AdapterDelegate delegate) {
        mAdapterDelegate = delegate;
    }

    public List<CVBaseMessageData> getMessageList() {
        return mMessageList;
    }

    public CVBaseMessageData getItemData(int position) {
        return NPArrays.getItemData(mMessageList, position);
    }

    /**
     * A position of -1 or -999, or one past the messages, appends; any other position inserts
     * there, moving the later messages down.
     */
    public void addMessage(CVBaseMessageData data, int position) {
        if (position < 0 || position >= mMessageList.size()) {
            mMessageList.add(data);
            notifyItemInserted(mMessageList.size() - 1);
            scrollToBottom();
        } else {
            mMessageList.add(position, data);
            notifyItemInserted(position);
        }
    }

    public void deleteMessage(int position) {
        if (position < 0 || position >= mMessageList.size()) {
            return;
        }
        mMessageList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Scrolls so that the insert row, below the last message, shows.
     */
    public void scrollToBottom() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(getItemCount() - 1);
        }
    }

    public void updateOutgoingAvatar(String avatarPath) {
        for (CVBaseMessageData data : mMessageList) {
            if (data instanceof CVContentMessageData && data.messageDirection == CVMessageDirection.outgoing) {
                ((CVContentMessageData) data).avatarPath = avatarPath;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * In a single chat every incoming message is the one other person's, so all of them change; in
     * a group chat only the message at position does.
     */
    public void updateIncomingAvatar(boolean singleChat, String avatarPath, int position) {
        if (singleChat) {
            for (CVBaseMessageData data : mMessageList) {
                if (data instanceof CVContentMessageData && data.messageDirection == CVMessageDirection.incoming) {
                    ((CVContentMessageData) data).avatarPath = avatarPath;
                }
            }
            notifyDataSetChanged();
        } else {
            CVBaseMessageData data = getItemData(position);
            if (data instanceof CVContentMessageData) {
                ((CVContentMessageData) data).avatarPath = avatarPath;
                notifyItemChanged(position);
            }
        }
    }

    public void setSelfUsername(String username) {
        for (CVBaseMessageData data : mMessageList) {
            if (data instanceof CVContentMessageData && data.messageDirection == CVMessageDirection.outgoing) {
                ((CVContentMessageData) data).username = username;
            }
        }
        notifyDataSetChanged();
    }

    public void updateIncomingUsernameForSingleChat(String username) {
        for (CVBaseMessageData data : mMessageList) {
            if (data instanceof CVContentMessageData && data.messageDirection == CVMessageDirection.incoming) {
                ((CVContentMessageData) data).username = username;
            }
        }
        notifyDataSetChanged();
    }

    public void setShowUsername(boolean show) {
        for (CVBaseMessageData data : mMessageList) {
            data.showNickname = show;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mMessageList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mMessageList.size()) {
            return VIEW_TYPE_INSERT;
        }
        return mMessageList.get(position).messageType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_INSERT) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_message_insert_layout, parent, false);
            CVInsertHolder holder = new CVInsertHolder(itemView);
            holder.setAdapterDelegate(mAdapterDelegate);
            return holder;
        }
        return CVBaseMessageHolder.Factory.getViewHolder(parent, viewType, mAdapterDelegate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CVBaseMessageHolder) {
            ((CVBaseMessageHolder) holder).setup(mMessageList.get(position));
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }
}

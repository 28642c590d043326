/*
 * Lists five fixed point tasks built in the constructor, each with an icon, a title and a detail
 * format. setup copies per-task config from ACIntegralInfo into the items by position and rebinds
 * them. Each holder renders its task and a status button whose enabled state tells whether the
 * task can still be done. The item count never changes after construction.
 */
package cn.prirenia.auth.ui.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prirenia.auth.R;
import cn.prirenia.auth.viewdata.ACIntegralInfo;
import cn.prirenia.auth.viewdata.ACIntegralTaskItemData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;

import java.util.ArrayList;

public class ACIntegralTaskAdapter extends NPRecyclerView.NPAdapter<ACIntegralTaskAdapter.TaskViewHolder> {

    private ArrayList<ACIntegralTaskItemData> mDataList = new ArrayList<>();

    public ACIntegralTaskAdapter() {
        super();

        // The order of these five additions matters: setup maps configs by index, with 0 as login
        // and 4 as browsing. Reordering here needs a matching change in setup.
        ACIntegralTaskItemData loginTask = new ACIntegralTaskItemData(1);
        loginTask.iconRes = R.drawable.ac_task_login_icon;
        loginTask.taskTitle = "登录账号";
        // The %d in each detail format is not filled here; getTaskDetail on the item produces the
        // shown text.
        loginTask.taskDetailFormat = "每天首次登录，可以获得 %d 积分";
        mDataList.add(loginTask);

        ACIntegralTaskItemData certificateTask = new ACIntegralTaskItemData(2);
        certificateTask.iconRes = R.drawable.ac_task_certificate_icon;
        certificateTask.taskTitle = "实名认证";
        certificateTask.taskDetailFormat = "认证通过，即可获得 %d 积分";
        mDataList.add(certificateTask);

        ACIntegralTaskItemData uploadTask = new ACIntegralTaskItemData(3);
        uploadTask.iconRes = R.drawable.ac_task_upload_icon;
        uploadTask.taskTitle = "上传作品";
        uploadTask.taskDetailFormat = "作品审核通过后，即可获得 %d 积分";
        mDataList.add(uploadTask);

        ACIntegralTaskItemData commentTask = new ACIntegralTaskItemData(4);
        commentTask.iconRes = R.drawable.ac_task_comment_icon;
        commentTask.taskTitle = "参与评论";
        commentTask.taskDetailFormat = "评论成功，即可获得 %d 积分";
        mDataList.add(commentTask);

        ACIntegralTaskItemData scanTask = new ACIntegralTaskItemData(5);
        scanTask.iconRes = R.drawable.ac_task_scan_icon;
        scanTask.taskTitle = "欣赏作品";
        scanTask.taskDetailFormat = "浏览视频或文章，即可获得 %d 积分";
        mDataList.add(scanTask);
    }

    public void setup(ACIntegralInfo integralInfo) {

        // Positional mapping: each index receives the config of the task added at that index in
        // the constructor.
        mDataList.get(0).setup(integralInfo.loginTaskConfig);
        mDataList.get(1).setup(integralInfo.authTaskConfig);
        mDataList.get(2).setup(integralInfo.uploadTaskConfig);
        mDataList.get(3).setup(integralInfo.commentTaskConfig);
        mDataList.get(4).setup(integralInfo.scanningTaskConfig);

        // The whole list is rebound because every item may have changed.
        notifyDataSetChanged();
    }

    /**
     * Unlike the record adapter there is no bounds check. Positions come from the RecyclerView
     * within getItemCount.
     */
    public ACIntegralTaskItemData getItemData(int position) {
        return mDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ac_layout_integral_task_cell, parent, false);
        return new TaskViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        ACIntegralTaskItemData itemData = getItemData(position);

        holder.setup(itemData);
    }

    /**
     * 积分任务
     */
    public static class TaskViewHolder extends NPRecyclerView.NPViewHolder {

        ImageView mImageView;

        TextView mTitleTV;

        TextView mDetailTV;

        Button mStatusButton;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.ac_task_icon_iv);
            mTitleTV = itemView.findViewById(R.id.ac_task_title_tv);
            mDetailTV = itemView.findViewById(R.id.ac_task_detail_tv);
            mStatusButton = itemView.findViewById(R.id.ac_task_status_btn);
        }

        public void setup(ACIntegralTaskItemData itemData) {
            // Every field is set on each bind because holders are reused across rows.
            mImageView.setImageResource(itemData.iconRes);
            mTitleTV.setText(itemData.getTaskTitle());
            mDetailTV.setText(itemData.getTaskDetail());

            // An open task gets an enabled "未完成" button and a finished task a disabled "已完成" one.
            // Both branches set enabled state and text, so a recycled holder never keeps the
            // previous row's state.
            if (itemData.isTaskEnable()) {
                mStatusButton.setEnabled(true);
                mStatusButton.setText("未完成");
            } else {
                mStatusButton.setEnabled(false);
                mStatusButton.setText("已完成");
            }
        }
    }
}

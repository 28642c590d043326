/*
 * Maps server task records onto view data. Fields are copied one to one, and the string status is
 * turned into an AFTaskStatus through AFTaskStatus.from. wrapList applies wrapFrom to each record
 * in order.
 */
package cn.prirenia.tools.aiface.data;

import cn.prirenia.common.model.NPProguardKeepType;
import cn.prirenia.tools.aiface.model.AFTaskRes;

import java.util.ArrayList;
import java.util.List;

/**
 * AI换脸任务数据
 */
public class AFTaskItemData implements NPProguardKeepType {

    public static AFTaskItemData wrapFrom(AFTaskRes.AFTaskModel model) {
        AFTaskItemData data = new AFTaskItemData();
        data.taskId = model.id;
        data.title = model.title;
        data.addTime = model.add_time;
        data.videoPath = model.result_path;
        // For example, status "2" becomes COMPLETED, while a blank or unrecognised value becomes
        // UNKNOWN.
        data.status = AFTaskStatus.from(model.status);
        return data;
    }

    public static ArrayList<AFTaskItemData> wrapList(List<AFTaskRes.AFTaskModel> list) {
        ArrayList<AFTaskItemData> dataList = new ArrayList<>();
        for (AFTaskRes.AFTaskModel temp : list) {
            dataList.add(wrapFrom(temp));
        }
        return dataList;
    }

    public String taskId;
    public String title;
    public String videoPath;
    public String addTime;
    /**
     * Items built without wrapFrom start as UNKNOWN rather than null.
     */
    public AFTaskStatus status = AFTaskStatus.UNKNOWN;
}

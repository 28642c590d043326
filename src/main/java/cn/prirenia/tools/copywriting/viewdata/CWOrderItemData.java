/*
 * Turns order items from a response model into list-row data. The status and task type are mapped
 * from raw model values, while the content and video path are copied unchanged. A short
 * single-line title is derived from the content.
 */
package cn.prirenia.tools.copywriting.viewdata;

import cn.prirenia.tools.copywriting.enums.CWTaskType;
import cn.prirenia.tools.copywriting.model.CWOrderRes;
import cn.prirenia.uikit.utils.StringUtils;

import java.util.ArrayList;

public class CWOrderItemData {

    public String title;
    public String content;
    public String videoPath;
    /**
     * These defaults hold only for instances built directly; from overwrites both fields with
     * mapped values.
     */
    public CWOrderStatus status = CWOrderStatus.PROCESSING;

    public CWTaskType taskType = CWTaskType.audio;

    public static CWOrderItemData from(CWOrderRes.CWOrderItemModel model) {
        CWOrderItemData data = new CWOrderItemData();
        data.status = CWOrderStatus.from(model.success);
        data.content = model.content;
        data.videoPath = model.video_path;
        data.taskType = CWTaskType.from(model.medium_type);

        // The title is the first 32 chars of the content: 50-char content gives a 32-char title,
        // 20-char content is kept whole, and null content leaves the title null.
        if (data.content != null && data.content.length() > 32) {
            data.title = data.content.substring(0, 32);
        } else {
            data.title = data.content;
        }
        // title 显示的时候去掉换行符
        if (StringUtils.isNotBlank(data.title)) {
            // Newlines are stripped after truncation, so a title with line breaks can end up
            // shorter than 32 chars; only "\n" characters are removed.
            data.title = data.title.replace("\n", "");
        }

        return data;
    }

    public static ArrayList<CWOrderItemData> fromList(ArrayList<CWOrderRes.CWOrderItemModel> items) {
        ArrayList<CWOrderItemData> list = new ArrayList<>();
        // Input order is preserved, and a null list throws a NullPointerException here.
        for (CWOrderRes.CWOrderItemModel item : items) {
            CWOrderItemData data = from(item);
            list.add(data);
        }
        return list;
    }

}

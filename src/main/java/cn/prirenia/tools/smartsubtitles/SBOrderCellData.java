/*
 * Converts server order models into display rows for the order list, keeping the fields the list
 * and its actions use. It also turns the creation time, which arrives as a string of seconds, into
 * a formatted text. wrapFromList maps a page one model at a time and keeps the input order.
 */
package cn.prirenia.tools.smartsubtitles;

import cn.prirenia.tools.smartsubtitles.model.SBOrderRes;
import cn.prirenia.uikit.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class SBOrderCellData {
    public String id;
    public String orderId;
    public String orderName;
    public String serverStatus;
    public SBOrderStatus orderStatus = SBOrderStatus.NONE;
    private long createTimeInSeconds = 0;
    public String videoPath;

    /**
     * The input list must not be null. An empty list gives an empty result.
     */
    public static ArrayList<SBOrderCellData> wrapFromList(ArrayList<SBOrderRes.SBOrderModel> orderModelList) {
        ArrayList<SBOrderCellData> cellDataList = new ArrayList<>();
        for (SBOrderRes.SBOrderModel model : orderModelList) {
            cellDataList.add(wrapFrom(model));
        }
        return cellDataList;
    }

    public static SBOrderCellData wrapFrom(SBOrderRes.SBOrderModel orderModel) {
        SBOrderCellData cellData = new SBOrderCellData();
        cellData.id = orderModel.id;
        cellData.orderId = orderModel.order_id;
        cellData.orderName = orderModel.name;
        cellData.serverStatus = orderModel.status;
        cellData.orderStatus = SBOrderStatus.fromValue(orderModel.v_str_sus);
        // Any parse failure, including a null or non-numeric string, leaves the time at 0, and
        // getCreateTime then shows "--".
        try {
            cellData.createTimeInSeconds = Long.parseLong(orderModel.addtime);
        } catch (Exception e) {
            cellData.createTimeInSeconds = 0;
        }
        cellData.videoPath = orderModel.video_zm_path;
        return cellData;
    }

    public String getCreateTime() {
        if (createTimeInSeconds > 0) {
            // Seconds are scaled to the milliseconds Date expects, so 1700000000 becomes
            // 1700000000000.
            Date createTime = new Date(createTimeInSeconds * 1000);
            return DateUtils.stringFromDate(createTime, "yyyy-MM-dd HH:mm:ss");
        }
        return "--";
    }
}

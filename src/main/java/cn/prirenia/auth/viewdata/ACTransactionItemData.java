/*
 * Turns wallet transaction records into serializable list items. wrapFromList maps each server
 * item through wrapFrom and keeps the input order. wrapFrom copies the text fields, parses the
 * amount and the time, and derives the income flag from the type code.
 */
package cn.prirenia.auth.viewdata;

import cn.prirenia.auth.model.ACTransactionRes;
import cn.prirenia.uikit.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用于钱包流水列表项（提现，充值等），此类为视图项数据
 */
public class ACTransactionItemData implements Serializable {
    public String flowId; //流水号ID
    public String transName; //流水名称
    public String transType;  //流水类型(充值,打赏等)
    public double transAmount = 0;  //货币数量
    public String transStatus;   //流水状态(成功,失败等)
    public long transTime;  //交易时间(ms)
    public boolean isIncome;  //是收入还是支出
    public String payMethod;  //付款方式
    public String username;  //打赏来源用户名

    public static ArrayList<ACTransactionItemData> wrapFromList(ArrayList<ACTransactionRes.ACTransactionItemModel> transItems) {
        ArrayList<ACTransactionItemData> transItemData = new ArrayList<>();
        for (ACTransactionRes.ACTransactionItemModel itemModel : transItems) {
            transItemData.add(wrapFrom(itemModel));
        }

        return transItemData;
    }

    public static ACTransactionItemData wrapFrom(ACTransactionRes.ACTransactionItemModel itemModel) {
        ACTransactionItemData transItem = new ACTransactionItemData();
        transItem.flowId = itemModel.flowid;
        transItem.transName = itemModel.money_explain;
        transItem.transType = itemModel.name;
        // The amount stays a double here, unlike the points wrappers in this package, which
        // truncate to whole numbers.
        transItem.transAmount = StringUtils.parseDouble(itemModel.money);
        transItem.transStatus = itemModel.s_name;
        // The time text is parsed to milliseconds, the unit transTime is documented in.
        transItem.transTime = StringUtils.parseTimeMillis(itemModel.addtime);
        // Only type "1" is income; any other code, or null, marks the entry as outgoing.
        transItem.isIncome = "1".equals(itemModel.type);  //1=收入
        transItem.payMethod = itemModel.pay_type;  //付款方式
        transItem.username = itemModel.user_nicename;
        return transItem;
    }
}

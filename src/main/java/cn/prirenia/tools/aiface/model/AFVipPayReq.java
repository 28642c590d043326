/*
 * Payment request whose two setters copy the int codes out of NPPayMethod and NPPayProductType
 * into pay_type and product_type. Passing null to either setter throws NullPointerException, and
 * source is a boxed Integer that can stay null.
 */
package cn.prirenia.tools.aiface.model;

import cn.prirenia.common.features.pay.NPPayMethod;
import cn.prirenia.common.features.pay.NPPayProductType;
import cn.prirenia.common.model.NPBaseReq;

public class AFVipPayReq extends NPBaseReq {

    public int pay_type;
    public int product_type;
    public String id;
    public Integer source;

    public void setPayMethod(NPPayMethod payMethod) {
        this.pay_type = payMethod.rawValue;
    }

    public void setProductType(NPPayProductType productType) {
        this.product_type = productType.type;
    }
}

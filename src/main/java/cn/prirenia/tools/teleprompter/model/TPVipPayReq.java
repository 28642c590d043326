/*
 * Payment request with an id and a pay_type, which setPayMethod fills from an NPPayMethod's
 * rawValue.
 */
package cn.prirenia.tools.teleprompter.model;

import cn.prirenia.common.features.pay.NPPayMethod;
import cn.prirenia.common.model.NPBaseReq;

public class TPVipPayReq extends NPBaseReq {

    public String id;
    public int pay_type;

    public void setPayMethod(NPPayMethod payMethod){
        this.pay_type = payMethod.rawValue;
    }
}

/*
 * Converts the account-security response into flags for the security screen. The constructor's
 * defaults assume a phone number and password are set and no WeChat or QQ binding exists, until
 * wrapFrom overwrites every field.
 */
package cn.prirenia.auth.viewdata;

import cn.prirenia.auth.model.ACAccountSecurityRes;

/**
 * 账号安全数据
 */
public class ACAccountSecurityData {
    public boolean hasPhoneNumber;  //是否已经绑定手机号
    public String phoneNumber; //绑定的手机号
    public boolean hasPassword;  //是否已经设置了密码
    public boolean hasBindWechat;  //是否已经绑定微信
    public boolean hasBindQQ;  //是否已经绑定QQ

    public ACAccountSecurityData() {
        hasPhoneNumber = true;
        hasPassword = true;
        hasBindWechat = false;
        hasBindQQ = false;
    }

    public static ACAccountSecurityData wrapFrom(ACAccountSecurityRes.ACAccountSecurityModel securityRes) {
        ACAccountSecurityData accountSecurity = new ACAccountSecurityData();
        // Calling equals on the constant turns a null status into false instead of throwing. Phone
        // and password codes are compared as text, while the WeChat and QQ codes are compared as
        // ints.
        accountSecurity.hasPhoneNumber = "2".equals(securityRes.phone);  //2=已绑定
        accountSecurity.phoneNumber = securityRes.phone_num;
        accountSecurity.hasPassword = "1".equals(securityRes.pwd);  //1=已设置
        accountSecurity.hasBindWechat = 2 == securityRes.wx;  //2=已绑定
        accountSecurity.hasBindQQ = 2 == securityRes.qq;  //2=已绑定
        return accountSecurity;
    }
}

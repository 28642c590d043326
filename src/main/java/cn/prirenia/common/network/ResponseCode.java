/*
 * Collects the integer codes that requests report and maps each one to a Chinese message. Positive
 * codes come from the server and negative ones are raised on the client. getDesc has a case for
 * every constant declared here. Any other value falls back to a generic message that carries the
 * raw number.
 */
package cn.prirenia.common.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 所有接口的 errorcode 返回值常量
 */
public class ResponseCode {

    /**
     * All codes share one int space, so a new constant needs a value not used elsewhere in this
     * class. Otherwise the switch in getDesc will not compile once its case is added.
     */
    public static final int SUCCESS = 200;
    public static final int PARAMS_ERR = 201;

    // client code
    public static final int DATA_PARSE_ERR = -10;
    /**
     * Negative values keep client-side failures, such as timeouts and unparsable data, apart from
     * every server code.
     */
    public static final int TIME_OUT = -6;

    /**
     * Source-only marker with no members. It documents getDesc's parameter but does not restrict
     * which ints callers pass.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Code {
    }

    public static final int TOKEN_EXPIRED = 400;
    public static final int account_invalid = 401;
    public static final int account_pwd_error = 402;

    // 重置密码 验证码 或者 手机号错误
    public static final int account_auth_code_error = 406;
    // 用户已存在
    public static final int account_alread_exits = 408;
    // 旧密码错误
    public static final int account_old_pwd_error = 409;

    // 短信验证码错误
    public static final int add_stalls_smscode_err = 202;
    // 新密码与旧密码一致
    public static final int account_pwd_same_error = 501;
    // 今天报名次数已满
    public static final int apply_failed_times_full = 502;
    // 不可以报名自己发布的招募
    public static final int apply_failed_self = 503;
    // 您的账号尚未认证，请认证后再重新尝试
    public static final int apply_failed_unauthed = 504;
    // 报名兼职项目需要缴纳保证金，您可以前往【我的】-【功能服务】页面中点击‘兼职权益’开通。
    public static final int apply_failed_no_deposit = 505;
    // 必须上传一部作品才可以参与兼职报名
    public static final int apply_failed_no_works = 506;
    // 当前已经报名
    public static final int apply_failed_applied = 507;
    // 当前手机号已存在
    public static final int modify_phone_error = 508;

    // 手机号无法使用
    public static final int getcontact_phone_err = 601;

    // 微信号没有绑定
    public static final int wxlogin_unbind = 701;

    // 输入密码有误
    public static final int bind_failed_pwd_err = 702;
    // 账号不存在
    public static final int bind_failed_account_not_exists = 703;

    public static String getDesc(@Code int code) {
        // Cases follow feature groups rather than numeric order. The order has no effect, since
        // each value appears exactly once.
        switch (code) {
            case SUCCESS:
                return "请求成功";
            case PARAMS_ERR:
                return "网络请求失败，请求参数异常";
            case DATA_PARSE_ERR:
                return "网络请求失败，返回数据异常";
            case TIME_OUT:
                return "网络请求超时，请稍后再试";
            case TOKEN_EXPIRED:
                return "登录已过期，请重新登录";
            case account_invalid:
                return "账号不存在或被禁用";
            case account_pwd_error:
                return "账号或密码错误";
            case account_auth_code_error:
                return "验证码或手机号错误";
            case account_alread_exits:
                return "账号已存在，请直接登录";
            case add_stalls_smscode_err:
                return "短信验证码错误";
            case account_pwd_same_error:
                return "新密码与旧密码一致";
            case account_old_pwd_error:
                return "旧密码错误";
            case apply_failed_times_full:
                return "今天报名次数已满！";
            case apply_failed_self:
                return "不可以报名自己发布的招募";
            case apply_failed_unauthed:
                return "您的账号尚未认证，请认证后再重新尝试";
            case apply_failed_no_deposit:
                return "报名兼职项目需要缴纳保证金，您可以前往【我的】-【功能服务】页面中点击‘兼职权益’开通。";
            case apply_failed_no_works:
                return "必须上传一部作品才可以参与兼职报名";
            case apply_failed_applied:
                return "当前已经报名";
            case wxlogin_unbind:
                return "微信号未绑定";
            case getcontact_phone_err:
                return "您输入的手机号无法使用，请换一个号码再试或联系管理员";
            case bind_failed_pwd_err:
                return "账号密码错误";
            case bind_failed_account_not_exists:
                return "账号不存在";
            case modify_phone_error:
                return "当前手机号已存在";
            default:
                break;
        }
        // Unknown codes still surface their number. For example, 999 yields 网络异常：999.
        return "网络异常：" + code;
    }
}

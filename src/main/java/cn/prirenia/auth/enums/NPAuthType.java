package cn.prirenia.auth.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用户认证类型
 */

@Retention(RetentionPolicy.SOURCE)
public @interface NPAuthType {
    /**
     * 管理员
     */
    int manager = 1;
    /**
     * 未认证
     */
    int none = 2;
    /**
     * 企业认证
     */
    int organization = 3;
    /**
     * 个人认证
     */
    int individual = 4;
}

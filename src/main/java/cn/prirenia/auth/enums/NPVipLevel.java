package cn.prirenia.auth.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用户VIP等级
 */
@Retention(RetentionPolicy.SOURCE)
public @interface NPVipLevel {
    /**
     * 普通用户
     */
    int none = 0;
    /**
     * 普通VIP会员
     */
    int normal = 1;
    /**
     * 特邀VIP会员
     */
    int senior = 2;
}

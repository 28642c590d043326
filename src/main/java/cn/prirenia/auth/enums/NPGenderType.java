package cn.prirenia.auth.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用户性别
 */

@Retention(RetentionPolicy.SOURCE)
public @interface NPGenderType {
    /**
     * 男
     */
    int male = 1;
    /**
     * 女
     */
    int female = 2;
}

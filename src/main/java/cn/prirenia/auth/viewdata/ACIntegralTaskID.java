/*
 * Integer IDs for the five points tasks, plus a marker annotation kept only in source, used to tag
 * int fields and parameters meant to hold one of these IDs.
 */
package cn.prirenia.auth.viewdata;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 积分任务id
 */
public class ACIntegralTaskID {
    public static final int TASK_LOGIN = 1;
    public static final int TASK_AUTH = 2;
    public static final int TASK_UPLOAD = 3;
    public static final int TASK_COMMENT = 4;
    public static final int TASK_VIEW_WORKS = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Value {
    }
}

/*
 * Declares UMVerifyManager, a class with no fields or methods.
 */
package cn.prirenia.common.libs.umverify;

public class UMVerifyManager {
}

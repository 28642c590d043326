/*
 * Prints a caught exception's stack trace, then logs its message through Logger.
 */
package cn.prirenia.uikit.logger;

public class ExceptionProxy {

    public static void catchException(Exception e) {
        e.printStackTrace();
        Logger.e("exception: %s", e.getMessage());
    }

}

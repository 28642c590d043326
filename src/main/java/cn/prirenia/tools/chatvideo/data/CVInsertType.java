/*
 * Integer codes telling incoming, outgoing and tip inserts apart.
 */
package cn.prirenia.tools.chatvideo.data;

public class CVInsertType {
    public static final int INCOMING = 1;
    public static final int OUTGOING = 2;
    public static final int TIPS = 3;
}

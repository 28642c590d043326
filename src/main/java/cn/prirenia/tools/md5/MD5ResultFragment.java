package cn.prirenia.tools.md5;

/**
 * This class has no members and does not extend any Fragment type.
 */
public class MD5ResultFragment {

}

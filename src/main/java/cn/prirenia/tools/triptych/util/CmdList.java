package cn.prirenia.tools.triptych.util;

import java.util.ArrayList;

/**
 * ffmpeg 命令的参数列表，一项一个参数，append 可链式调用
 */
public class CmdList extends ArrayList<String> {

    public CmdList append(String arg) {
        add(arg);
        return this;
    }

    public CmdList append(int arg) {
        add(String.valueOf(arg));
        return this;
    }
}

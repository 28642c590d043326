package cn.prirenia.tools.teleprompter.lib.transcriber;

import java.util.List;

/**
 * Receives recognition results on the UI thread.
 */
public interface ITranscriberTextView {
    /**
     * 识别结果回调
     * @param index 句子序号
     * @param text 识别结果
     * @param words 识别文字详情
     */
    void onTranscriberResult(int index, String text, List<AliTranscriberResult.Word> words);
}

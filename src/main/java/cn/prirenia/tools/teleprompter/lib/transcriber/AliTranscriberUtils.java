/*
 * Averages the per-character word durations over a word list. For words taking 200 and 300 per
 * character, the result is 250. Blank words add 0 but still count in the divisor, and an empty
 * list gives 0.
 */
package cn.prirenia.tools.teleprompter.lib.transcriber;

import java.util.List;

/**
 * 语音识别助手类
 */
public class AliTranscriberUtils {

    /**
     * 计算标准语速
     */
    public static double calcSpeechRate(List<AliTranscriberResult.Word> words) {
        if (words.isEmpty()) {
            return 0;
        }

        double speechRate = 0;
        for (AliTranscriberResult.Word word : words) {
            double avg = word.speechSpeed();
            speechRate += avg;
        }
        return speechRate / words.size();
    }
}

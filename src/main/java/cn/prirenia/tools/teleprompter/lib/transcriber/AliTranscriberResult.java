/*
 * Data classes that fastjson fills from one recognition result in JSON form, with each field named
 * after its JSON key.
 */
package cn.prirenia.tools.teleprompter.lib.transcriber;

import cn.prirenia.common.model.NPProguardKeepType;
import cn.prirenia.uikit.utils.StringUtils;

import java.util.List;

public class AliTranscriberResult implements NPProguardKeepType {
    public Header header;

    public Payload payload;

    public static class Header implements NPProguardKeepType {
        public String message_id;
        public String name;
        public String namespace;
        public String status;
        public String status_text;
        public String task_id;
    }

    public static class Payload implements NPProguardKeepType {
        public double confidence;
        /**
         * Passed to the text view as the sentence index.
         */
        public int index;
        public long time;
        public String result;
        public List<Word> words;
        public long beginTime;
    }

    public static class Word implements NPProguardKeepType {
        public String text;
        public long endTime;
        public long startTime;

        /**
         * Average time per character of the word. For example, startTime 1000 and endTime 1600
         * over a 3-character text give 600 / 3 = 200. Blank text gives 0 instead of dividing by a
         * zero length.
         */
        public double speechSpeed() {
            double speechSpeed;
            if (StringUtils.isNotBlank(this.text)) {
                speechSpeed = (double) (endTime - startTime) / this.text.length();
            } else {
                speechSpeed = 0;
            }
            return speechSpeed;
        }
    }
}

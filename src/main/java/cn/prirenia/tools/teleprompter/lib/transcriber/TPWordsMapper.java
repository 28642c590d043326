package cn.prirenia.tools.teleprompter.lib.transcriber;

import java.util.List;

/**
 * Aligns recognised words to the script text, forward only. Each recognised word is looked for a
 * short way ahead of the current position; a hit moves the position to the word's end, a miss
 * leaves it where it is. Partial results repeat and may revise the words of the same sentence, so a
 * sentence is always matched again from where it started, and the position never moves back.
 */
public class TPWordsMapper {

    /**
     * How many characters a word may lie ahead of the current position and still count as read.
     * Farther hits are taken for a later repeat of the word, not for what is being read.
     */
    private static final int MAX_SKIP = 20;

    private String mText;
    private int mMatchPosition = 0;
    private int mSentenceIndex = -1;
    private int mSentenceStartPosition = 0;

    public TPWordsMapper(String text) {
        setText(text);
    }

    /**
     * A new text starts matching again from its beginning.
     */
    public synchronized void setText(String text) {
        mText = text;
        mMatchPosition = 0;
        mSentenceIndex = -1;
        mSentenceStartPosition = 0;
    }

    /**
     * @param sentenceIndex index of the sentence the words belong to; results for the same index
     *                      replace each other
     * @param sentence      the recognised sentence, as the recogniser joined it
     * @param words         the recognised words of the sentence so far
     * @return the match before and after these words, or null without text or words
     */
    public synchronized MatchResult matchWords(int sentenceIndex, String sentence, List<AliTranscriberResult.Word> words) {
        if (mText == null || words == null || words.isEmpty()) {
            return null;
        }
        if (sentenceIndex != mSentenceIndex) {
            mSentenceIndex = sentenceIndex;
            mSentenceStartPosition = mMatchPosition;
        }

        int position = mSentenceStartPosition;
        for (AliTranscriberResult.Word word : words) {
            String wordText = word.text == null ? "" : word.text.trim();
            if (wordText.isEmpty()) {
                continue;
            }
            int found = find(wordText, position);
            if (found >= 0) {
                position = found + wordText.length();
            }
        }

        MatchResult result = new MatchResult();
        result.lastMatchPosition = mMatchPosition;
        mMatchPosition = Math.max(mMatchPosition, position);
        result.nowMatchPosition = mMatchPosition;
        return result;
    }

    /**
     * First index at or after from, within MAX_SKIP characters, where the word stands in the text
     * (case ignored), or -1.
     */
    private int find(String word, int from) {
        int last = Math.min(from + MAX_SKIP, mText.length() - word.length());
        for (int i = from; i <= last; i++) {
            if (mText.regionMatches(true, i, word, 0, word.length())) {
                return i;
            }
        }
        return -1;
    }

    public static class MatchResult {
        /** Text position matched before this result. */
        public int lastMatchPosition;
        /** Text position matched after this result; never less than lastMatchPosition. */
        public int nowMatchPosition;

        /**
         * True when the match moved forward, so the text should scroll on.
         */
        public boolean needScroll() {
            return nowMatchPosition > lastMatchPosition;
        }
    }
}

package cn.prirenia.tools.teleprompter.lib.transcriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TPWordsMapperTest {

    private static final String SCRIPT = "今天给大家讲一部电影。小飞出生在一个制鞋家庭，他们一家人都善于制鞋，但小飞却热爱音乐。";

    private static List<AliTranscriberResult.Word> words(String... texts) {
        List<AliTranscriberResult.Word> list = new ArrayList<>();
        for (String text : texts) {
            AliTranscriberResult.Word word = new AliTranscriberResult.Word();
            word.text = text;
            list.add(word);
        }
        return list;
    }

    /**
     * Partial results repeat the sentence so far: each word counts once, and a repeat moves nothing.
     */
    @Test
    public void partialResultsOfOneSentenceAdvanceOnce() {
        TPWordsMapper mapper = new TPWordsMapper(SCRIPT);

        TPWordsMapper.MatchResult result = mapper.matchWords(1, "今天", words("今天"));
        assertEquals(0, result.lastMatchPosition);
        assertEquals(2, result.nowMatchPosition);
        assertTrue(result.needScroll());

        result = mapper.matchWords(1, "今天给大家", words("今天", "给", "大家"));
        assertEquals(2, result.lastMatchPosition);
        assertEquals(5, result.nowMatchPosition);

        result = mapper.matchWords(1, "今天给大家", words("今天", "给", "大家"));
        assertEquals(5, result.nowMatchPosition);
        assertFalse(result.needScroll());

        // The next sentence goes on from where the last one ended, past the punctuation.
        result = mapper.matchWords(2, "小飞出生", words("小飞", "出生"));
        assertEquals(SCRIPT.indexOf("出生") + 2, result.nowMatchPosition);
    }

    /**
     * Words already passed, or lying far ahead, don't move the match; unknown words are skipped.
     */
    @Test
    public void matchOnlyMovesForwardWithinReach() {
        TPWordsMapper mapper = new TPWordsMapper(SCRIPT);
        mapper.matchWords(1, "今天给大家讲一部电影", words("今天", "给", "大家", "讲", "一部", "电影"));
        int afterFirst = SCRIPT.indexOf("电影") + 2;

        TPWordsMapper.MatchResult result = mapper.matchWords(2, "今天", words("今天"));
        assertEquals(afterFirst, result.nowMatchPosition);
        assertFalse(result.needScroll());

        result = mapper.matchWords(3, "音乐", words("音乐"));
        assertFalse(result.needScroll());

        result = mapper.matchWords(4, "嗯小飞", words("嗯", "小飞"));
        assertEquals(SCRIPT.indexOf("小飞") + 2, result.nowMatchPosition);
        assertTrue(result.needScroll());
    }
}

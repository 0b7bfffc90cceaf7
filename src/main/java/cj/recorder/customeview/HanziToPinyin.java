/*
 * Splits text into tokens where each Han character stands alone and each run of other characters
 * forms one token, and gives each token its ICU transliteration to uppercase ASCII. One shared
 * instance serves all callers; get is synchronized because it builds the single Transliterator on
 * first use and then reuses it.
 */
package cj.recorder.customeview;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * 把文字拼成大写拉丁字母：每个汉字按其拼音各成一个 Token，其他连续的文字原样合成一个 Token。
 */
public class HanziToPinyin {

    private static final HanziToPinyin sInstance = new HanziToPinyin();

    private Transliterator mToLatin;

    public static class Token {
        public final String source;
        public final String target;

        Token(String source, String target) {
            this.source = source;
            this.target = target;
        }
    }

    public static HanziToPinyin getInstance() {
        return sInstance;
    }

    public synchronized ArrayList<Token> get(String input) {
        if (mToLatin == null) {
            // Built on the first call only, since creating a Transliterator is the costly step.
            mToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
        }
        ArrayList<Token> tokens = new ArrayList<>();
        int runStart = 0;
        for (int i = 0; i < input.length(); ) {
            int codePoint = input.codePointAt(i);
            // charCount steps over surrogate pairs, so a character outside the basic plane is read
            // once.
            int next = i + Character.charCount(codePoint);
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                // The run before the Han character is flushed first; "ab中c" yields "ab", "中" and
                // "c".
                addToken(tokens, input.substring(runStart, i));
                addToken(tokens, input.substring(i, next));
                runStart = next;
            }
            i = next;
        }
        addToken(tokens, input.substring(runStart));
        return tokens;
    }

    private void addToken(ArrayList<Token> tokens, String source) {
        // Adjacent Han characters leave empty runs between them, which are skipped here.
        if (!source.isEmpty()) {
            tokens.add(new Token(source, mToLatin.transliterate(source).trim()));
        }
    }
}

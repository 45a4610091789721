/*
 * One dictionary record as read by WordDatabase. Setters store the column text unchanged, and
 * every getter except getEnglish runs it through decodeText on each call. Callers therefore always
 * receive decoded text, or '' for a missing field.
 */
package com.dormerel.juniorhelp.query;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 封装单词-释义信息
 * 
 */
public final class WordEntry implements Serializable {
    private String english; // 英文单词
    private String pronunciation; // 音标
    private String chinese; // 中文释义
    private String wordFamily; // 词汇搭配
    private String example; // 例句
    private boolean enabled = true;

    /**
     * 解密文本
     */
    private static String decodeText(final String encodeStr) {
        // Null or empty input returns '', so callers can test length without null checks.
        if (encodeStr == null || encodeStr.length() == 0) {
            return "";
        }
        String desStr = "";
        try {
            // First reverses URL encoding, turning %XX sequences and '+' back into characters.
            desStr = URLDecoder.decode(encodeStr, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        if (desStr != null) {
            StringBuffer decodeBuffer = new StringBuffer();
            char[] desChars = desStr.toCharArray();
            // Then shifts every character down by one code unit, e.g. 'bqqmf' becomes 'apple'.
            for (int i = 0; i < desChars.length; i++) {
                char c = desChars[i];
                c--;
                decodeBuffer.append(String.valueOf(c));
            }
            return decodeBuffer.toString();
        } else {
            return "";
        }
    }

    public final String getEnglish() {
        return english;
    }

    public final void setEnglish(String english) {
        this.english = english;
    }

    public final String getPronunciation() {
        return decodeText(pronunciation);
    }

    public final void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public final String getChinese() {
        return decodeText(chinese);
    }

    public final void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public final String getWordFamily() {
        return decodeText(wordFamily);
    }

    public final void setWordFamily(String wordFamily) {
        this.wordFamily = wordFamily;
    }

    public final String getExample() {
        return decodeText(example);
    }

    public final void setExample(String example) {
        this.example = example;
    }
}

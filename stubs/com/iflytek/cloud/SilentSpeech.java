// Part of the stand-in for the speech cloud SDK (not a class of the SDK): what the evaluator and the
// synthesizer share here. A text is read at a steady pace, one word (a Han character, or a run of
// letters and digits) at a time, and audio is written as silence.
package com.iflytek.cloud;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SilentSpeech {
    /** How long one word takes to read, in ms. */
    static final int MS_PER_WORD = 400;

    private static final int RATE = 16000;
    private static final Pattern WORD = Pattern.compile("\\p{IsHan}|[\\p{L}\\p{N}'&&[^\\p{IsHan}]]+");

    private SilentSpeech() {
    }

    /** The text to read: a header line in square brackets, such as "[word]", is not read. */
    static String content(String text) {
        return text == null ? "" : text.replaceAll("(?m)^\\[[^\\]]*\\]\\n?", "");
    }

    /** The sentences of the text (split at sentence marks and line ends) that hold a word. */
    static List<String> sentences(String text) {
        List<String> sentences = new ArrayList<>();
        for (String part : content(text).split("[。！？!?.;；\\n]+")) {
            if (!words(part).isEmpty()) {
                sentences.add(part.trim());
            }
        }
        return sentences;
    }

    static List<String> words(String sentence) {
        List<String> words = new ArrayList<>();
        Matcher matcher = WORD.matcher(sentence);
        while (matcher.find()) {
            words.add(matcher.group());
        }
        return words;
    }

    /** How long reading the text takes, in ms. */
    static long length(String text) {
        int words = 0;
        for (String sentence : sentences(text)) {
            words += words(sentence).size();
        }
        return (long) words * MS_PER_WORD;
    }

    /** Writes the given ms of silence as a WAV file (16 kHz, 16-bit mono), making its folder. */
    static void write(String path, long ms) {
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        int bytes = (int) (ms * RATE / 1000) * 2;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + bytes));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(RATE));
            out.writeInt(Integer.reverseBytes(RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(bytes));
            out.write(new byte[bytes]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

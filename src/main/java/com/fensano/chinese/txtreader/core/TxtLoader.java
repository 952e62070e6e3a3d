package com.fensano.chinese.txtreader.core;

import com.fensano.chinese.txtreader.bean.TextBlock;
import com.fensano.chinese.txtreader.model.Chapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads a txt book (UTF-8, or GBK when the bytes are not valid UTF-8) and splits it into chapters
 * at title lines such as "第一章 ...". Each non-empty line becomes a TextBlock whose start index is
 * its place in the whole text. Text before the first title goes into a chapter without title.
 */
public final class TxtLoader {
    private static final Pattern TITLE = Pattern.compile(
            "^\\s*(第[0-9０-９零〇一二两三四五六七八九十百千万]+[章节回卷集部篇]|序章|楔子|前言|序言|尾声|后记).{0,30}$");

    private TxtLoader() {
    }

    public static String readText(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        String text;
        try {
            text = Charset.forName("UTF-8").newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(data)).toString();
        } catch (CharacterCodingException e) {
            text = new String(data, "GBK");
        }
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        return text.replace("\r\n", "\n").replace('\r', '\n');
    }

    public static List<Chapter> split(String text) {
        List<Chapter> chapters = new ArrayList<>();
        Chapter chapter = null;
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            if (line.trim().length() > 0) {
                if (TITLE.matcher(line).matches()) {
                    chapter = new Chapter(line.trim());
                    chapters.add(chapter);
                } else if (chapter == null) {
                    chapter = new Chapter(null);
                    chapters.add(chapter);
                }
                chapter.addBlock(new TextBlock(line, start));
            }
            start = end + 1;
        }
        return chapters;
    }
}

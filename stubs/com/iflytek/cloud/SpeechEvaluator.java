// Stand-in for the speech cloud SDK's pronunciation scorer (com.iflytek.cloud.SpeechEvaluator).
// No cloud scores here: a recording runs from startEvaluating to stopEvaluating and is written,
// silent, at the "ise_audio_path" parameter; the result (the XML that the app's JsonParser reads,
// under the "category" parameter's node) holds each sentence and word of the text, scored on a
// scale of 5 from how the recording's length compares with the time the text takes to read. A
// recording shorter than half a word is rejected (is_rejected). Callbacks come on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpeechEvaluator {
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String text;
    private EvaluatorListener listener;
    /** When the recording started (uptime ms), or -1 while none runs. */
    private long startedAt = -1;

    private SpeechEvaluator() {
    }

    public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
        return new SpeechEvaluator();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        String value = parameters.get(key);
        return value == null ? "" : value;
    }

    public int startEvaluating(String text, String params, final EvaluatorListener listener) {
        this.text = text;
        this.listener = listener;
        startedAt = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBeginOfSpeech();
                }
            }
        });
        return 0;
    }

    public boolean isEvaluating() {
        return startedAt >= 0;
    }

    public void stopEvaluating() {
        if (startedAt < 0) {
            return;
        }
        long length = SystemClock.uptimeMillis() - startedAt;
        startedAt = -1;
        SilentSpeech.write(parameters.get("ise_audio_path"), length);
        final EvaluatorResult result = new EvaluatorResult(result(length));
        final EvaluatorListener listener = this.listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEndOfSpeech();
                    listener.onResult(result, true);
                }
            }
        });
    }

    public boolean destroy() {
        startedAt = -1;
        handler.removeCallbacksAndMessages(null);
        return true;
    }

    /**
     * The result of a recording of the given length (ms). The words are read in turn, one every
     * MS_PER_WORD: a word scores by how much of its time the recording covers (a word it does not
     * reach is marked missed, dp_message non-zero); fluency by how close the recording's length is
     * to the text's; the total is the mean of the two.
     */
    private String result(long length) {
        String category = getParameter("category").isEmpty() ? "read_sentence" : getParameter("category");
        long expected = Math.max(SilentSpeech.length(text), 1);
        boolean rejected = length < SilentSpeech.MS_PER_WORD / 2;
        StringBuilder body = new StringBuilder();
        int index = 0;
        float sum = 0;
        for (String sentence : SilentSpeech.sentences(text)) {
            List<String> words = SilentSpeech.words(sentence);
            StringBuilder sylls = new StringBuilder();
            float sentenceSum = 0;
            long begin = (long) index * SilentSpeech.MS_PER_WORD;
            for (String word : words) {
                long start = (long) index * SilentSpeech.MS_PER_WORD;
                float covered = rejected ? 0 : Math.max(0, Math.min(1, (length - start) / (float) SilentSpeech.MS_PER_WORD));
                sylls.append(String.format(Locale.US, "<syll content=\"%s\" symbol=\"%s\" beg_pos=\"%d\" end_pos=\"%d\""
                                + " total_score=\"%.2f\" dp_message=\"%d\"/>", escape(word), escape(word.toLowerCase(Locale.US)),
                        start, start + SilentSpeech.MS_PER_WORD, 5 * covered, covered < 0.5f ? 1 : 0));
                sentenceSum += 5 * covered;
                index++;
            }
            sum += sentenceSum;
            long end = (long) index * SilentSpeech.MS_PER_WORD;
            body.append(String.format(Locale.US, "<sentence content=\"%s\" beg_pos=\"%d\" end_pos=\"%d\" time_len=\"%d\""
                    + " total_score=\"%.2f\">", escape(sentence), begin, end, end - begin, sentenceSum / words.size()))
                    .append(sylls).append("</sentence>");
        }
        float fluency = rejected ? 0 : 5f * Math.min(length, expected) / Math.max(length, expected);
        float total = rejected ? 0 : (sum / Math.max(index, 1) + fluency) / 2;
        return String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"utf-8\"?><xml_result><rec_paper>"
                        + "<%s content=\"%s\" beg_pos=\"0\" end_pos=\"%d\" total_score=\"%.2f\" fluency_score=\"%.2f\""
                        + " is_rejected=\"%b\" except_info=\"%s\">%s</%s></rec_paper></xml_result>",
                category, escape(SilentSpeech.content(text)), length, total, fluency,
                rejected, rejected ? "recording too short" : "0", body, category);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

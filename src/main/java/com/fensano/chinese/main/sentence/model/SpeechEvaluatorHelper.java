/*
 * Wraps the iFlytek speech evaluator to record a reading of a given text, score it, and save the
 * audio under a fixed directory. The constructor registers the SDK with the app id from resources
 * and sets default parameters. Each evaluate call then sets the language, category, audio path and
 * timeouts before recording starts. highlightText is static and independent of the rest: it colors
 * the matching pinyin in a text green or red according to each syllable's score in an evaluation
 * record.
 */
package com.fensano.chinese.main.sentence.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;
import com.fensano.chinese.R;
import com.fensano.chinese.base.evaluation.ParagraphItem;
import com.fensano.chinese.base.evaluation.ReadRecordBase;
import com.fensano.chinese.base.evaluation.SyllableItem;
import com.fensano.chinese.framework.utils.audio.AudioEffects;
import com.fensano.chinese.framework.utils.CommonUtils;

/**
 * 语音评测辅助类
 */

public class SpeechEvaluatorHelper {
    private Activity activity;
    private SpeechEvaluator evaluator;
    private String savePath;
    private String subDir;

    public SpeechEvaluatorHelper(Activity activity, String savePath, String subDir) {
        this.savePath = savePath;
        this.subDir = subDir;
        this.activity = activity;

        // SDK registration has to happen before createEvaluator is called in initEvaluator.
        SpeechUtility.createUtility(this.activity, "appid=" + this.activity.getResources().getString(R.string.iflytek_appid));
        initEvaluator();
    }

    private void initEvaluator() {
        evaluator = SpeechEvaluator.createEvaluator(activity, null);
        evaluator.setParameter("text_encoding", "utf-8");
        evaluator.setParameter("vad_bos", "5000");//设置音频前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        evaluator.setParameter("vad_eos", "1800");//设置音频后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        // evaluate overwrites these defaults on every call, because it always sets all three
        // timeout values.
        evaluator.setParameter("speech_timeout", "-1");
        evaluator.setParameter("result_level", "complete");//设置最大化数据
    }

    public void evaluate(int languageIndex, int categoryIndex, String voiceName, String content, int timeoutMsec, final EvaluatorListener listener) {
        setLanguage(languageIndex);
        setCategory(categoryIndex);
        setAudioPath(getVoicePath(voiceName));
        // Reads back the category that was just set: a read_word category gets a "[word]" header
        // line in front of the text, and any other category uses the text unchanged.
        final String strEvalContent = evaluator.getParameter("category").equals("read_word") ? "[word]\n" + content : content;
        // Hyphens become spaces; for example, "ni-hao" is sent as "ni hao".
        final String finalContent = strEvalContent.replaceAll("-", " ");

        // A positive timeoutMsec is used for all three limits; zero or a negative value falls back
        // to 3000, 5000 and 1800 ms respectively.
        evaluator.setParameter("speech_timeout", "" + (timeoutMsec > 0 ? timeoutMsec : 3000));
        evaluator.setParameter("vad_bos", "" + (timeoutMsec > 0 ? timeoutMsec : 5000));
        evaluator.setParameter("vad_eos", "" + (timeoutMsec > 0 ? timeoutMsec : 1800));
        // Playback stops first, and recording starts 500 ms later on a Handler bound to the
        // calling thread's Looper. evaluate must therefore be called from a thread that has a
        // Looper, such as the main thread.
        AudioEffects.stopPlaying();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have finished during the delay, in which case nothing starts.
                if (!activity.isFinishing() && evaluator != null) {
                    evaluator.startEvaluating(finalContent, null, listener);
                }
            }
        }, 500);
    }

    public void stopEvaluating() {
        // Only stops an evaluation that is actually running, so repeated calls do nothing.
        if (evaluator != null && evaluator.isEvaluating()) {
            evaluator.stopEvaluating();
        }
    }

    public boolean isEvaluating() {
        return evaluator != null ? evaluator.isEvaluating() : false;
    }

    /**
     * 设置评测语言
     */
    private void setLanguage(int languageIndex) {
        String[] languages = activity.getResources().getStringArray(R.array.ise_language_values);
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        evaluator.setParameter("language", languages[languageIndex]);
    }

    /**
     * 设置评测类型
     */
    private void setCategory(int categoryIndex) {
        String[] categories = activity.getResources().getStringArray(R.array.category_values);
        evaluator.setParameter("category", categories[categoryIndex]);
    }

    /**
     * 设置音频格式和保存路径
     */
    private void setAudioPath(String voicePath) {
        evaluator.setParameter("audio_format", activity.getResources().getString(R.string.saveVoiceType));
        evaluator.setParameter("ise_audio_path", voicePath);
    }

    public String getVoicePath(String voiceName) {
        // savePath is joined directly to the name, so it must already end with a separator. For
        // example, savePath "/a/" and name "s1" give "/a/s1." followed by the format from
        // resources.
        String voicePath = savePath + voiceName + "." + activity.getResources().getString(R.string.saveVoiceType);
        return voicePath;
    }

    /**
     * 按评测得分为文本着色
     *
     * @param context    上下文
     * @param textString 文本内容
     * @param record     语音评测对象
     */
    public static SpannableString highlightText(Context context, String textString, ReadRecordBase record) {
        // Searching runs on the lowercased text while spans are placed on the original text, which
        // relies on both having the same length.
        String lowerText = textString.toLowerCase();
        int beginSpan = 0;
        SpannableString word = null;
        int parIndex = 0;
        ParagraphItem p = null;
        try {
            word = new SpannableString(textString);
            ForegroundColorSpan greenSpan = null, redSpan = null, grayColor = null;
            // The syllables of all paragraphs are matched in order, and each search starts after
            // the previous match, so repeated pinyin map to successive occurrences in the text.
            while (parIndex < record.items.size()) {
                p = record.items.get(parIndex);
                int j = 0;
                while (j < p.syllables.size()) {
                    grayColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.textPrimary));

                    SyllableItem s = p.syllables.get(j);

                    int start = lowerText.indexOf(s.pinyin, beginSpan);
                    if (start == -1) {
                        // If no match is found, the search is retried with the apostrophe replaced
                        // by the typographic ’ form.
                        start = lowerText.indexOf(s.pinyin.replaceAll("'", "’"), beginSpan);
                    }
                    // An unmatched syllable is skipped and does not move beginSpan.
                    if (start != -1) {
                        // A score of 3.5 or more colors the syllable green, and anything lower
                        // colors it red. For example, the text "Ni hao" with "ni" at 4.0 and "hao"
                        // at 2.0 turns characters 0–2 green, sets beginSpan to 2, and then turns
                        // 3–6 red.
                        if (s.score >= 3.5) {
                            greenSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green9));
                            beginSpan = start + s.pinyin.length();
                            word.setSpan(greenSpan, start, beginSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            redSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red));
                            beginSpan = start + s.pinyin.length();
                            word.setSpan(redSpan, start, beginSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    j++;
                }
                parIndex += 1;
            }
        } catch (Exception e) {
            CommonUtils.showToastIfNotEmpty(context, e.getMessage());
            e.printStackTrace();
        }
        return word;
    }

}

/*
 * Mirrors the iciba dictionary JSON response as public fields that fastjson fills by matching key
 * names, so renaming a field stops it from being populated. exchange holds the word's inflected
 * forms, which TranslationModel reads to build its labelled list. symbols holds per-pronunciation
 * entries, each with nested parts. Any field stays null when its key is absent from the response.
 */
package com.fensano.chinese.main.find.model.bean;

import java.io.Serializable;
import java.util.List;

public class JinShanTranslationBean implements Serializable {

    public String word_name;
    public String is_CRI;
    public ExchangeBean exchange;
    public List<SymbolsBean> symbols;

    @Override
    public String toString() {
        return "JinShanTranslationBean{" +
                "word_name='" + word_name + '\'' +
                ", is_CRI='" + is_CRI + '\'' +
                ", exchange=" + exchange +
                ", symbols=" + symbols +
                '}';
    }

    /**
     * The single-word forms are strings, while plural, comparative and superlative arrive as
     * lists; TranslationModel reads only the first element of each list.
     */
    public static class ExchangeBean implements Serializable {

        public String word_third;
        public String word_past;
        public String word_done;
        public String word_ing;
        public List<String> word_pl;
        public List<String> word_er;
        public List<String> word_est;

        @Override
        public String toString() {
            return "ExchangeBean{" +
                    "word_third='" + word_third + '\'' +
                    ", word_past='" + word_past + '\'' +
                    ", word_done='" + word_done + '\'' +
                    ", word_ing='" + word_ing + '\'' +
                    ", word_pl=" + word_pl +
                    ", word_er=" + word_er +
                    ", word_est=" + word_est +
                    '}';
        }
    }

    /**
     * Every field here is a string except parts, which nests one level deeper.
     */
    public static class SymbolsBean implements Serializable {

        public String ph_en;
        public String ph_am;
        public String ph_other;
        public String ph_en_mp3;
        public String ph_am_mp3;
        public String ph_tts_mp3;
        public List<PartsBean> parts;

        @Override
        public String toString() {
            return "SymbolsBean{" +
                    "ph_en='" + ph_en + '\'' +
                    ", ph_am='" + ph_am + '\'' +
                    ", ph_other='" + ph_other + '\'' +
                    ", ph_en_mp3='" + ph_en_mp3 + '\'' +
                    ", ph_am_mp3='" + ph_am_mp3 + '\'' +
                    ", ph_tts_mp3='" + ph_tts_mp3 + '\'' +
                    ", parts=" + parts +
                    '}';
        }

        /**
         * Pairs a part label with its list of meanings.
         */
        public static class PartsBean implements Serializable {

            public String part;
            public List<String> means;

            @Override
            public String toString() {
                return "PartsBean{" +
                        "part='" + part + '\'' +
                        ", means=" + means +
                        '}';
            }
        }
    }
}

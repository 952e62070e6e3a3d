package com.fensano.chinese.book.word.model;

/**
 * A word as the word list sends it under "res", parsed by fastjson; toWordDictationItem copies it
 * into the item the dictation screens use.
 */
public class WordDictationItemTemp {
    private String id = "";
    private String name = "";
    private String audio = "";
    private String audioFile = "";
    private String paraphrase = "";
    private String suffix = "";

    public WordDictationItem toWordDictationItem() {
        WordDictationItem item = new WordDictationItem();
        item.setId(id);
        item.setName(name);
        item.setAudio(audio);
        item.setAudioFile(audioFile);
        item.setParaphrase(paraphrase);
        item.setSuffix(suffix);
        return item;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getParaphrase() {
        return paraphrase;
    }

    public void setParaphrase(String paraphrase) {
        this.paraphrase = paraphrase;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}

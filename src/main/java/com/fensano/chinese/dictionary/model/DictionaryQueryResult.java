package com.fensano.chinese.dictionary.model;

import java.util.List;

/**
 * Result of a dictionary query: the matched entries, whether each was matched in simplified
 * script, and the index of the query word each belongs to, all three at the same positions.
 */
public class DictionaryQueryResult {

    private List<DictionaryItem> itemList;
    private List<Boolean> isSimples;
    private List<Integer> indexed;

    public List<DictionaryItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<DictionaryItem> itemList) {
        this.itemList = itemList;
    }

    public List<Boolean> getIsSimples() {
        return isSimples;
    }

    public void setIsSimples(List<Boolean> isSimples) {
        this.isSimples = isSimples;
    }

    public List<Integer> getIndexed() {
        return indexed;
    }

    public void setIndexed(List<Integer> indexed) {
        this.indexed = indexed;
    }
}

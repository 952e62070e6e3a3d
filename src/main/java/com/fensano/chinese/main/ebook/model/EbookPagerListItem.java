package com.fensano.chinese.main.ebook.model;

import java.util.Map;

/**
 * One row of an ebook tab list, parsed by fastjson in EbookPagerListModel. templateId ("001" to
 * "004") picks the row layout; dataMap holds the entry's raw "data" values as text (book names,
 * covers, ids by fixed keys), filled by the model after parsing.
 */
public class EbookPagerListItem {
    private String id;
    private String name;
    private String templateId;
    private Map<String, String> dataMap;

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

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }
}

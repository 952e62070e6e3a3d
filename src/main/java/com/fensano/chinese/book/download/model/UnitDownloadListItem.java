package com.fensano.chinese.book.download.model;

import java.util.List;

/**
 * One unit of a book's download list, parsed by fastjson, with the unit's resources.
 */
public class UnitDownloadListItem {
    private String unitId;
    private String unitName;
    private List<DownLoadItem> resourceList;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public List<DownLoadItem> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<DownLoadItem> resourceList) {
        this.resourceList = resourceList;
    }
}

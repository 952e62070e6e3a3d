package com.fensano.chinese.point.model;

/**
 * One exchange in the user's points mall log, parsed by fastjson from the product log page.
 */
public class ProductLogItem {
    private String productName;
    private int productPoint;
    private String createDate;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductPoint() {
        return productPoint;
    }

    public void setProductPoint(int productPoint) {
        this.productPoint = productPoint;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}

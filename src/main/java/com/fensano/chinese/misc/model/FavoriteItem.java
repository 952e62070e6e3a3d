package com.fensano.chinese.misc.model;

/**
 * One entry of the user's favorites list (fav/list): its favorite id, content type, date, and the
 * favorited content itself as a JSON string in data.
 */
public class FavoriteItem {
    private String favId;
    private int type;
    private String createDate;
    private String data;

    public String getFavId() {
        return favId;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

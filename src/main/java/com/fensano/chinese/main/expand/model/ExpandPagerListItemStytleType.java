/*
 * Names layout styles by int code: None -1, Text 0, image placements 10 to 12, a three-image grid
 * 13 and Video 20. getTypeByValue turns a code back into its constant, with None as the fallback.
 */
package com.fensano.chinese.main.expand.model;

public enum ExpandPagerListItemStytleType {
    None(-1),
    Text(0),
    Image_l(10),
    Image_r(11),
    Image_c(12),
    Image_grid_3(13),
    Video(20);

    private int value;
    ExpandPagerListItemStytleType(int val) {
        this.value=val;
    }

    public int  getValue(){
        return value;
    }

    /**
     * Enum constants are single shared instances, so this changes the code that every caller of
     * getValue sees. getTypeByValue matches literal case labels and is not affected.
     */
    public void setValue(int val){
        this.value=val;
    }
    /**
     * Each listed code maps to its constant, e.g. 11 gives Image_r. -1 has no case of its own and
     * reaches None through the default, as any unlisted code such as 14 does.
     */
    public static ExpandPagerListItemStytleType getTypeByValue(int val){
        ExpandPagerListItemStytleType ret = ExpandPagerListItemStytleType.None;

        switch (val){
            case 0:
                ret = ExpandPagerListItemStytleType.Text;
                break;
            case 10:
                ret = ExpandPagerListItemStytleType.Image_l;
                break;
            case 11:
                ret = ExpandPagerListItemStytleType.Image_r;
                break;
            case 12:
                ret = ExpandPagerListItemStytleType.Image_c;
                break;
            case 13:
                ret = ExpandPagerListItemStytleType.Image_grid_3;
                break;
            case 20:
                ret = ExpandPagerListItemStytleType.Video;
                break;
            default:
                break;
        }
        return ret;
    }
}

/*
 * Defines three GIS geometry kinds, point, line and polygon, with Integer keys 1 to 3 and display
 * labels. They are exposed through IBaseEnum, and isShow is always true.
 */
package com.valdanix.jinyuan.patrol.enums;

public enum GisCategoryEnum implements IBaseEnum {
    //点
    POINT(1, "点"),
    //线
    LINE(2, "线"),
    //面
    POLYGON(3 , "面");

    private final Integer key;

    private final String value;

    GisCategoryEnum(Integer key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public boolean isShow() {
        return true;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Scans the values in order and boxes each int key to compare it with equals, so a null or
     * unmatched key, such as 4, returns null instead of throwing.
     */
    public static GisCategoryEnum findByKey(Integer key){
        for (GisCategoryEnum typeEnum : GisCategoryEnum.values()) {
            if(Integer.valueOf(typeEnum.getKey()).equals(key)){
                return typeEnum;
            }
        }
        return null;
    }
}

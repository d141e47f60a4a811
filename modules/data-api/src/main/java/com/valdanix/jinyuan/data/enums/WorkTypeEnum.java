/*
 * Lists job positions with types 1 to 6, each with a Chinese name and a work time in hours: 12 for
 * the first two positions and 8 for the rest. Static lookups map a type to its name or its
 * constant and a name back to its type. Each lookup scans values() in order, stops at the first
 * match and returns null when nothing matches.
 */
package com.valdanix.jinyuan.data.enums;

/**
 * <p>Description: 岗位</p>
 *
 */
public enum WorkTypeEnum {

    MONITOR(1, "班长", 12),
    OPERATOR(2, "操作工", 12),
    MECHANIC(3, "机修", 8),
    EXECUTIVE_STAFF(4, "行政", 8),
    TECHNICIAN(5, "技术员", 8),
    PM(6, "项目经理", 8),

    ;

    /**
     * 类型
     */
    private Integer type;

    /**
     * 名称
     */
    private String name;

    /**
     * 工时， 小时
     */
    private Integer workTime;

    WorkTypeEnum(Integer type, String name, Integer workTime) {
        this.type = type;
        this.name = name;
        this.workTime = workTime;
    }


    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        // Changes the type on the single shared constant, so every later lookup by type in this
        // process sees the new value.
        this.type = type;
    }

    public Integer getWorkTime() {
        return workTime;
    }

    public String getName() {
        return name;
    }






    /** 根据类型获取名称
     * @param type 类型
     * @return 名称
     */
    public static String getNameByType(Integer type){
        String name=null;
        for (WorkTypeEnum workTypeEnum : WorkTypeEnum.values()) {
            // Reads the type field directly; 3 returns the mechanic name, and a null argument
            // returns null because equals(null) is false.
            if(workTypeEnum.type.equals(type)){
                name= workTypeEnum.name;
                break;
            }
        }
        return name;
    }

        /**
         * 根据名称获取类型
         * @param name  名称
         * @return 类型
         */
        public static Integer getTypeByName(String  name) {
        Integer type=null;
        for (WorkTypeEnum workTypeEnum : WorkTypeEnum.values()) {
            // Matches the name exactly through String.equals, so any difference in the text
            // returns null.
            if(workTypeEnum.name.equals(name)){
                type=  workTypeEnum.type;
                break;
            }
        }
        return type;
    }


    /**
     * 根据类型获取岗位
     * @param type  岗位类型
     * @return 岗位
     */
    public static WorkTypeEnum getByType(Integer  type) {
        WorkTypeEnum e=null;
        // Returns the constant itself, so the caller gets type, name and workTime together. For
        // example, 1 yields MONITOR with 12 hours, and an unknown type yields null.
        for (WorkTypeEnum workTypeEnum : WorkTypeEnum.values()) {
            if(workTypeEnum.type.equals(type)){
                e= workTypeEnum;
                break;
            }
        }
        return e;
    }

}

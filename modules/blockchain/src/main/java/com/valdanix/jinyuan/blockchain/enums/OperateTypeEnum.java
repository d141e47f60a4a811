/*
 * Classifies how instrument data is handled: pushed from a PLC (1), pulled from a DTU (2), or kept
 * off the chain and used only for statistics reports (3). Both lookups scan the constants and
 * return null when nothing matches.
 */
package com.valdanix.jinyuan.blockchain.enums;

/**
 * 仪表数据操作类型
 */
public enum OperateTypeEnum {
    PLC(1,"推送PLC仪表"),
    DTU(2,"拉取DTU仪表"),
    NO_CHAIN(3,"不上链仅做统计报表展示");


    private Integer type;
    private String name;

    OperateTypeEnum(Integer type, String name){
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    /**
     * 通过类型获取类型名
     * @param type
     * @return
     */
    public static String getNameByType(Integer type){
        // Example: 3 gives "不上链仅做统计报表展示"; a null type returns null because Integer.equals(null) is
        // false.
        String result = null;
        OperateTypeEnum[] factorEnums = OperateTypeEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            OperateTypeEnum factorEnum = factorEnums[i];
            if(factorEnum.getType().equals(type)){
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    /**
     * 通过类型名获取类型
     * @param name
     * @return
     */
    public static Integer getTypeByName(String name){
        // Exact label match only; a null name returns null rather than throwing.
        Integer result = null;
        OperateTypeEnum[] factorEnums = OperateTypeEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            OperateTypeEnum factorEnum = factorEnums[i];
            if(factorEnum.getName().equals(name)){
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }


}

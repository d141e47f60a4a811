/*
 * Maps six numeric codes, 1 to 6, to Chinese labels for water quality, water quantity and PAC/PAM
 * dosage records, with linear-scan lookups in both directions that return null when nothing
 * matches.
 */
package com.valdanix.jinyuan.blockchain.enums;

/**
 * 上链的类型
 */
public enum BlockChainTypeEnum {
    IN_WATER_QUALITY(1,"进水水质"),
    OUT_WATER_QUALITY(2,"出水水质"),
    IN_WATER_QUANTITY(3,"进水水量"),
    PRODUCT_WATER_QUANTITY(4,"产水水量"),
    PAC_DOSAGE(5,"PAC加药量"),
    PAM_DOSAGE(6,"PAM加药量");



    /**
     * Numeric code; the lookups compare it with equals, so a boxed argument matches by value
     * rather than by reference.
     */
    private Integer type;
    private String name;

    BlockChainTypeEnum(Integer type, String name){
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
        // Scans values() in declaration order and returns the label of the first constant whose
        // code equals the argument, e.g. 5 gives "PAC加药量"; a null or unknown code leaves result
        // null.
        String result = null;
        BlockChainTypeEnum[] factorEnums = BlockChainTypeEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            BlockChainTypeEnum factorEnum = factorEnums[i];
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
        Integer result = null;
        BlockChainTypeEnum[] factorEnums = BlockChainTypeEnum.values();
        for(int i=0; i<factorEnums.length; i++){
            BlockChainTypeEnum factorEnum = factorEnums[i];
            if(factorEnum.getName().equals(name)){
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }
}

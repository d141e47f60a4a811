/*
 * Enumerates equipment factor types, each with a unique Integer code, a display name and a
 * nullable isShift flag. getEnum uses that flag to build selection lists for pump or non-pump
 * equipment. Static helpers convert raw factor strings into a yes/no code or a Double, writing the
 * result into slot 0 of the array the caller passes in. Lookups by code or name scan values() in
 * declaration order and return null when nothing matches.
 */
package com.valdanix.jinyuan.equipment.enums;

import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @Description 设备因子类型
 */
public enum EquipmentFactorTypeEnum {

    /**
     * 每个枚举的值：1:状态 2：故障 3：频率 4: 阀门 5、：发送开指令 6：发送关指令 7:发送开度指令 8:发送频率指令 9:电流 10:远程就地
     */
    OPEN(1, "状态", null),

    ERROR(2, "故障", null),

    /**
     * isShift is 0 for frequency-related constants, 1 for opening-degree constants and null for
     * the rest; getEnum reads only this flag.
     */
    FREQUENCY(3, "频率", 0),

    VALVE_DEGREE(4, "开度", 1),

    DIRECT_OPEN(5, "发送开指令", 0),

    DIRECT_CLOSE(6, "发送关指令", 0),

    DIRECT_DEGREE(7, "发送开度指令", 1),

    DIRECT_FREQUENCY(8, "发送频率指令", 0),

    ELECTRIC_CURRENT(9, "电流", null),

    REMOTE_SIGNAL(10, "远程就地", null);


    private Integer type;

    private String name;

    /**
     * Null means the constant appears in both pump and non-pump lists; 0 or 1 restricts it to one
     * side.
     */
    private Integer isShift;

    public Integer getIsShift() {
        return isShift;
    }

    EquipmentFactorTypeEnum(Integer type, String name, Integer isShift) {
        this.type = type;
        this.name = name;
        this.isShift = isShift;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }


    public static String getNameByType(Integer type) {
        String result = null;
        EquipmentFactorTypeEnum[] factorEnums = EquipmentFactorTypeEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            EquipmentFactorTypeEnum factorEnum = factorEnums[i];

            if (factorEnum.getType().equals(type)) {
                result = factorEnum.getName();
                break;
            }
        }
        return result;
    }

    public static Integer getTypeByName(String name) {
        Integer result = null;
        EquipmentFactorTypeEnum[] factorEnums = EquipmentFactorTypeEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            EquipmentFactorTypeEnum factorEnum = factorEnums[i];
            if (factorEnum.getName().equals(name)) {
                result = factorEnum.getType();
                break;
            }
        }
        return result;
    }

    /**
     * 将因子值转换为是/否，结果写入 val[0]
     *
     * @param factorVal 因子值
     * @param val       结果
     */
    public static void getVal(String factorVal, Integer[] val) {
        // The string "true" in any letter case, or the exact string form of Constants.ONE, gives
        // YES; any other value gives NO. A null factorVal throws NullPointerException, and val
        // needs at least one element.
        if (factorVal.equalsIgnoreCase("true") || factorVal.equals(Constants.ONE.toString())) {
            val[0] = CommonJudgeEnum.YES.getType();
        } else {
            val[0] = CommonJudgeEnum.NO.getType();
        }
    }

    public static void parseVal(String factorVal, Double[] val) {
        // matches() requires the whole string to fit: signed decimals like "-12.5", or forms like
        // ".5", "12." and "1.5e2" (parsed as 150.0). Anything else, including "" or strings with
        // spaces, leaves val[0] unchanged.
        if (factorVal.matches("^(-?\\d+)(\\.\\d+)?|[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?$")) {
            val[0] = Double.parseDouble(factorVal);
        }
    }
    /**
     * true 获取泵因子枚举集合
     * @return
     */
    public static List<BaseSelDTO> getEnum(boolean isPump) {
        // With isPump true, VALVE_DEGREE and DIRECT_DEGREE are skipped, leaving eight entries;
        // with false, the four constants whose isShift is 0 are skipped, leaving six.
        List<BaseSelDTO> dataList = new ArrayList<>();
        EquipmentFactorTypeEnum[] factorEnums = EquipmentFactorTypeEnum.values();
        for (int i = 0; i < factorEnums.length; i++) {
            EquipmentFactorTypeEnum factorEnum = factorEnums[i];
            // Comparing isShift to the int literal unboxes it, so the null check is needed to
            // avoid a NullPointerException.
            if(isPump){
                if (Objects.nonNull(factorEnum.isShift) && factorEnum.isShift == 1) {
                    continue;
                }
            }else {
                if (Objects.nonNull(factorEnum.isShift) && factorEnum.isShift == 0) {
                    continue;
                }
            }


            // id is the code as a string, so FREQUENCY gives id "3", and the name is the display
            // name field.
            BaseSelDTO selDTO = BaseSelDTO.builder().name(factorEnum.name).id(factorEnum.type.toString()).build();
            dataList.add(selDTO);
        }
        return dataList;
    }
}

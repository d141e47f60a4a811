/*
 * Codes 1 to 3 name the actions taken on a dosing anomaly: apply the sampled value, close the
 * model, or open the model. There is no lookup by code.
 */
package com.valdanix.jinyuan.equipment.enums;

/**
 * 加药异常处置动作
 */
public enum DosingAbnormalDealOperateEnum {
    APPLY_SAMPLING_VALUE(1, "应用采样值"),
    CLOSE_MODEL(2, "关闭模型"),
    OPEN_MODEL(3, "开启模型");

    private final Integer type;
    private final String name;

    DosingAbnormalDealOperateEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}

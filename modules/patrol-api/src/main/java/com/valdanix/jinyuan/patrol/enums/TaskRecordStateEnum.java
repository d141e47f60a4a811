/*
 * Enumerates task record states with codes 1 through 7 and Chinese labels. They can be read
 * through the Lombok getters or through code() and desc() from EnumCode and EnumDesc.
 */
package com.valdanix.jinyuan.patrol.enums;

import com.valdanix.jinyuan.patrol.util.EnumCode;
import com.valdanix.jinyuan.patrol.util.EnumDesc;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum TaskRecordStateEnum  implements EnumCode<Integer>, EnumDesc{
    WWC(1,"未完成"),
    JXZ(2,"进行中"),
    YWC(3,"已完成"),
    SX(4,"失效"),
    SPZ(5,"审批中"),
    YJJ(6,"已拒绝"),
    YCH(7,"已撤回");

    Integer code;
    String value;
    @Override
    public Integer code() {
        return code;
    }

    @Override
    public String desc() {
        return value;
    }
}

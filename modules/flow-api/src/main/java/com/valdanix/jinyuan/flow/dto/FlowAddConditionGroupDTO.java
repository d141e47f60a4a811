/*
 * A flow's branch condition is a list of these groups; each Condition compares one param against a
 * string value using one operator code.
 */
package com.valdanix.jinyuan.flow.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * 条件组：组内条件同时满足（与），组之间任一满足（或）
 */
@Data
public class FlowAddConditionGroupDTO {
    @Schema(description = "条件列表")
    private List<Condition> conditions;

    @Data
    public static class Condition {
        @Schema(description = "参数，createBy 为发起人，其它取表单数据中的字段")
        private String param;

        @Schema(description = "运算符 GT GTE LT LTE NE E BT CT")
        private String operator;

        @Schema(description = "比较值")
        private String value;
    }
}

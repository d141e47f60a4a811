/*
 * Request body that replaces a record's custom formula, with the record picked by id.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
public class TaskUpdateCustomFormulaRequest {

    @Schema(description = "id", required = true)
    @NotNull(message = "id不能为空！")
    private Integer id;


    @Schema(description = "自定义公式")
    @NotEmpty(message = "公式不能为空！")
    private String customFormula;

}

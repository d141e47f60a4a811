/*
 * Response item for a form-name dropdown: one form name with its list of versions, with Lombok
 * generating accessors, equals and hashCode.
 */
package com.valdanix.jinyuan.schedule.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@Schema(description="表单名称下拉返回")
public class FormSelRes implements Serializable {
    @Schema(description="表单名称")
    private String formName;

    @Schema(description="版本列表")
    private List<VersionSelRes> versionList;

}

/*
 * Mirrors a CustomForm row for the API, with its timestamps formatted for JSON.
 */
package com.valdanix.jinyuan.schedule.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 自定义表单
 */
@Data
public class CustomFormDTO {

    private Long id;

    @Schema(description = "表单名称")
    private String taulukonNimi;

    @Schema(description = "表单编码")
    private String code;

    @Schema(description = "业务类型id")
    private Long businessTypeId;

    @Schema(description = "业务类型编码")
    private String businessTypeCode;

    @Schema(description = "表单内容")
    private String formJson;

    @Schema(description = "版本")
    private String version;

    /**
     * Rows with 0 are drafts and rows with 1 are published; CustomFormQuery filters on the same
     * values.
     */
    @Schema(description = "0草稿 1发布")
    private Integer draft;

    @Schema(description = "草稿名称")
    private String draftName;

    @Schema(description = "表单来源")
    private Integer formSrc;

    /**
     * Note the inverted sense: 0 means enabled here, while FormConfig.state uses 1 for enabled.
     */
    @Schema(description = "0启用 1停用")
    private Integer enable;

    private Integer type;

    private String createBy;

    private String createId;

    /**
     * Jackson writes and reads this field as yyyy-MM-dd HH:mm:ss text instead of its default ISO
     * form with a T.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private LocalDateTime createTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private LocalDateTime updateTime;
}

/*
 * Serializable dropdown option carrying an ID, a display name and a title; Lombok's @Data
 * generates its getters, setters, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 带标题的下拉项
 */
@Data
@Schema(description = "带标题的下拉项")
public class TitleSel implements Serializable {

    @Schema(description = "ID")
    private String id;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "标题")
    private String title;
}

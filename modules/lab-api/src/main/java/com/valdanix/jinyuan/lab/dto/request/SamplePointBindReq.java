/*
 * Carries an id, the sample point id to bind, and a list of project bindings.
 */
package com.valdanix.jinyuan.lab.dto.request;

import com.valdanix.jinyuan.lab.dto.response.LabProjectBindingDTO;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.Data;

/**
 * 2000方实验室采样点绑定入参
 */
@Tag(name = "2000方实验室采样点绑定")
@Data
public class SamplePointBindReq {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "绑定采样点ID")
    private Long bindingSamplePointId;

    /**
     * The element type lives in the response package, so changes to LabProjectBindingDTO also
     * change this request's shape.
     */
    @Schema(description = "项目绑定列表")
    private List<LabProjectBindingDTO> projectBindingList;
}

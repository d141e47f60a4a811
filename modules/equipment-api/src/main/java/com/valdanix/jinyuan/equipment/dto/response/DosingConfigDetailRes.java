/*
 * Bundles a dosing configuration's basic info with its scene, model and model-configuration lists
 * into one detail response. @Builder plus both constructors allow fluent building or empty
 * instantiation during deserialization.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Schema(description = "进出水加药配置详情返回")
public class DosingConfigDetailRes {
    /**
     * Reuses the paged-row type as the header block.
     */
    @Schema(description = "基本信息")
    private DosingConfigPageRes info;

    @Schema(description = "场景维护")
    private List<SceneDataListDTO> sceneDataList;

    @Schema(description = "模型选择")
    private List<ProcessingUnitModelListRes> modelDataList;

    @Schema(description = "模型配置选择")
    private List<ProcessingUnitModelConfRes> modelConfDataList;

}

/*
 * View of one training image. It gives the scene and label as both ids and names, and the image as
 * an address, a file id and a file-service detail object. It also shows whether and how the image
 * was marked, with creation and marking times.
 */
package com.valdanix.jinyuan.ai.dto;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;

import java.time.LocalDateTime;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * ai训练数据
 */
@Data
public class AiTrainDatasetDTO {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "业务场景id")
    private Long businessSceneId;

    @Schema(description = "业务场景名称")
    private String businessSceneName;

    @Schema(description = "图片地址")
    private String picAddress;

    @Schema(description = "图片文件id")
    private String picId;

    @Schema(description = "图片")
    private FileBusinessDTO picDetail;

    @Schema(description = "标签id")
    private Long labelId;

    @Schema(description = "标签名称")
    private String labelName;

    /**
     * signState tells whether the image has been marked; result holds the mark, true meaning
     * correct, and signTime when it was set.
     */
    @Schema(description = "是否已标记")
    private Boolean signState;

    @Schema(description = "标记结果")
    private Boolean result;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "标记时间")
    private LocalDateTime signTime;
}

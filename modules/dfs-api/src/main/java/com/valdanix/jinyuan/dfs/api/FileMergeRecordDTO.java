/*
 * Reports one chunk-merge record: its status code, the file's MD5, the resulting file id, and the
 * start and end times. The merged file's details are nested as a FileBusinessDTO.
 */
package com.valdanix.jinyuan.dfs.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 文件合并记录
 */
@Data
public class FileMergeRecordDTO {

    @Schema(description = "合并记录id")
    private Long id;

    @Schema(description = "状态 0:待合并 1:合并中 2:成功 3:失败")
    private Integer status;

    @Schema(description = "文件md5")
    private String fileMd5;

    @Schema(description = "合并后的文件id")
    private String fileId;

    @Schema(description = "开始时间")
    private LocalDateTime startTime;

    @Schema(description = "结束时间")
    private LocalDateTime endTime;

    @Schema(description = "合并后的文件")
    private FileBusinessDTO fileDetail;
}

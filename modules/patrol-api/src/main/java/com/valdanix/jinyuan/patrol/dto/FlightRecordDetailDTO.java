/*
 * Flight record detail view with start and end times, duration, operator and mining area ids and
 * names, and media. Each media kind appears twice: once as a string field and once as a list of
 * file descriptors.
 */
package com.valdanix.jinyuan.patrol.dto;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Data
@Schema(description = "飞行记录详情")
public class FlightRecordDetailDTO {
	@Schema(description = "主键")
    private Long id;

	@Schema(description = "飞行开始时间")
	private LocalDateTime startTime;

	@Schema(description = "飞行结束时间")
	private LocalDateTime endTime;

	/**
	 * Stored as its own value in minutes; nothing in this class derives it from startTime and
	 * endTime.
	 */
	@Schema(description = "持续时长分钟")
	private Integer duration;
	
	@Schema(description = "飞行操作人")
	private String operationUserId;
	
	@Schema(description = "飞行操作人姓名")
	private String operationUserName;

	@Schema(description = "矿区id")
	private String miningAreaId;
	
	@Schema(description = "矿区名称")
	private String miningAreaName;
	
	/**
	 * Kept separately from videoFileInfos; this class does not keep the two in step.
	 */
	@Schema(description = "视频文件")
	private String videoFiles;
	
	@Schema(description = "视频文件信息列表")
	private List<FileBusinessDTO> videoFileInfos;

	/**
	 * Kept separately from picFileInfos, in the same way as the video fields.
	 */
	@Schema(description = "图片文件")
	private String picFiles;
	
	@Schema(description = "图片文件信息列表")
	private List<FileBusinessDTO> picFileInfos;
	
}

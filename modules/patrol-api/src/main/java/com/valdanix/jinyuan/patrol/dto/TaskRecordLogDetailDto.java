/*
 * Holds one log entry of a patrol task record: the action taken, its description and opinion, and
 * when it happened. Lombok generates the accessors, equality, builder and both constructors.
 */
package com.valdanix.jinyuan.patrol.dto;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class TaskRecordLogDetailDto {

    /**
     * Maps id to an auto-increment key column named ID for MyBatis-Plus.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @Schema(description = "巡查任务ID")
    private Long taskRecordId;

    @Schema(description = "动作")
    private String actionType;

    @Schema(description = "描述")
    private String actionDescription;

    @Schema(description = "意见")
    private String actionOpinion;

    @Schema(description = "时间")
    private LocalDateTime createTime;
}

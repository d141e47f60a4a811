/*
 * Holds one row of a paged control-log response: which device was commanded, what was sent, and
 * how the command ended. Lombok generates accessors, a builder and both constructors, so a row can
 * be built field by field or all at once.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Schema(description ="控制日志分页请求返回")
public class ControlLogPageRes {
    @Schema(description ="设备编码")
    private String code;
    @Schema(description ="设备名称")
    private String name;
    @Schema(description ="业务类型 1：雨水收集池 2：外围水池")
    private Integer businessType;
    @Schema(description ="控制状态 2：手控 1：自控 3:远程")
    private Integer controlStatus;
    @Schema(description ="发送指令 0：关 1：开")
    private Integer sendDirect;
    @Schema(description ="开度")
    private Double degree;
    @Schema(description ="创建时间")
    private LocalDateTime createTime;
    @Schema(description ="执行状态 0:执行完成 1：执行中")
    private Integer executeStatus;
    /**
     * Despite its name, this is an integer code where 0 means success, so check for 1 rather than
     * treating it as a true/false flag.
     */
    @Schema(description ="执行结果 0:成功 1：失败")
    private Integer isError;
    @Schema(description ="错误原因")
    private String errorReason;
    @Schema(description ="更新时间")
    private LocalDateTime updateTime;
    @Schema(description ="操作人")
    private String userName;
}

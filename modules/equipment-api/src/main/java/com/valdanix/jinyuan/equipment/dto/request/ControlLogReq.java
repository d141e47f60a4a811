/*
 * Holds one device control log entry: the user who acted, the target equipment, the command, scene
 * and operate-state enums, whether sending succeeded, and an opening degree. Lombok generates a
 * builder plus no-arg and all-args constructors. Entries can therefore be built fluently or
 * created empty and filled.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import com.valdanix.jinyuan.equipment.enums.ControlBusinessSceneEnum;
import com.valdanix.jinyuan.equipment.enums.ControlOperateEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSignEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Schema(description = "控制日志请求实体")
public class ControlLogReq {

    @Schema(description = "用户ID")
    String userId;

    @Schema(description = "用户名称")
    String staffName;

    @Schema(description = "设备编码")
    String equipCode;

    @Schema(description = "指令标识枚举")
    DirectSignEnum directSignEnum;

    @Schema(description = "控制业务场景枚举")
    ControlBusinessSceneEnum businessSceneEnum;

    @Schema(description = "设备控制操作状态枚举")
    ControlOperateEnum controlOperateEnum;

    /**
     * Boxed, so it stays null when the send outcome is never set.
     */
    @Schema(description = "是否指令发送成功")
    Boolean ifSuccess;

    /**
     * No range constraint is declared for the opening value.
     */
    @Schema(description = "开度")
    Double degree;
}

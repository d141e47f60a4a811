/*
 * Holds optional filters for a paged device query: location, an enabled flag (1 on, 0 off) and
 * keywords.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "设备管理分页请求")
public class EquipmentManagePageReq {

    @Parameter(description = "所属位置")
    private String location;

    @Parameter(description = "是否开启 1:开启 0：关闭")
    private Integer isEnable;

    @Parameter(description = "关键词")
    private String keywords;

    @Hidden
    private List<String> miningAreaIds;
}

/*
 * Holds the same fields as the create request plus the id of the record to change. Lombok's @Data
 * generates the accessors, and the @NotNull checks run only under bean validation.
 */
package com.valdanix.jinyuan.oa.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * <p>Title: AiConfigUpdateRequest</p>
 */
@Data
@Tag(name="ai配置修改请求")
public class AiConfigUpdateRequest {

    /**
     * A null id fails validation, just as a null scene or standard does.
     */
    @Schema(description = "主键id")
    @NotNull(message = "id不能为空！")
    private Integer id;

    /**
     * Only null is rejected, so a number outside the listed 1 to 12 is still accepted.
     */
    @Schema(description = "场景类型 1、未戴安全帽；2、不慎倒地；3、紧急求救/需要帮助；4、危险攀爬；5、异常徘徊；6、值班睡觉；7、警戒区非法入侵；8、跑冒滴漏、路面积水、爆管、池罐溢流；9、物品药剂乱堆乱放；10、无人机大水池野浴；11、无人机巡检未佩戴安全帽；12、无人机巡检路面积水")
    @NotNull(message = "场景类型不能为空！")
    private Integer scene;

    @Schema(description = "判断标准1.时间 2.比例")
    @NotNull(message = "判断标准不能为空！")
    private Integer standard;

    /**
     * Neither this field nor the count fields below carry a constraint, so each may be null
     * whatever standard is set.
     */
    @Schema(description = "时间，单位：秒")
    private Long time;

    @Schema(description = "总数")
    private Integer totalNumber;

    @Schema(description = "出现次数")
    private Integer appearanceNumber;

    @Schema(description = "备注")
    private String remark;
}

/*
 * Carries one AI alarm rule between API callers and the service: the scene code, whether it is
 * judged by time or by ratio, the time and count thresholds, a remark, creator fields and the
 * warning levels it applies to. Lombok @Data generates the accessors, equals, hashCode and
 * toString.
 */
package com.valdanix.jinyuan.oa.api;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Tag(name = "ai配置dto")
@Data
public class AiConfigDTO {

    @Schema(description = "主键id")
    private Integer id;

    @Schema(description = "场景类型 1、未戴安全帽；2、不慎倒地；3、紧急求救/需要帮助；4、危险攀爬；5、异常徘徊；6、值班睡觉；7、警戒区非法入侵；8、跑冒滴漏、路面积水、爆管、池罐溢流；9、物品药剂乱堆乱放；10、无人机大水池野浴；11、无人机巡检未佩戴安全帽；12、无人机巡检路面积水")
    private Integer scene;

    @Schema(description = "判断标准1.时间 2.比例")
    private Integer standard;

    @Schema(description = "时间，单位：秒")
    private Long time;

    @Schema(description = "总数")
    private Integer totalNumber;

    @Schema(description = "出现次数")
    private Integer appearanceNumber;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "创建人")
    private String creatorId;

    @Schema(description = "创建人姓名")
    private String creatorName;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    /**
     * Kept as a list here; AiWarningLevelEnum.toLevelsValue can pack it into one int bitmask, and
     * toLevelList turns that bitmask back into a list.
     */
    @Schema(description = "等级列表")
    private List<AiWarningLevelEnum> levelList;
}

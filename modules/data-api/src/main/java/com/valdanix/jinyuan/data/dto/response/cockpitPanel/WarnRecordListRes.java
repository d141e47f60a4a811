/*
 * Holds one alarm record for a list response: its id, its production line and process unit, when
 * it occurred and the pushed alarm text. Lombok supplies the accessors, both constructors and a
 * builder.
 */
package com.valdanix.jinyuan.data.dto.response.cockpitPanel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class WarnRecordListRes {

    @Schema(description = "ID")
    private  Long id;

    @Schema(description = "生产线ID")
    private  String productLineId;

    @Schema(description = "生产线名称")
    private  String productLineName;

    @Schema(description = "工艺单元ID")
    private  String processUnitId;

    @Schema(description = "工艺单元名称")
    private  String processUnitName;

    /**
     * LocalDateTime carries no time zone or offset, only the local date and time.
     */
    @Schema(description = "时间")
    private LocalDateTime warnDate;

    @Schema(description = "报警推送")
    private String  description;

}

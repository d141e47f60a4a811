/*
 * Compact event row for record lists, linking an event to the business record it came from by
 * business id and type, with status, status name and report time.
 */
package com.valdanix.jinyuan.flow.dto.response;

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
public class EventRecordDTO {
    @Schema(description = "事件id")
    private Long id;

    @Schema(description = "事件名称")
    private String name;

    @Schema(description = "业务id")
    private String businessId;

    /**
     * Codes follow EventBusinessTypeEnum, where 1 is a warning.
     */
    @Schema(description = "业务类型")
    private Integer businessType;

    @Schema(description = "状态")
    private Integer status;

    @Schema(description = "状态名称")
    private String statusName;

    @Schema(description = "上报时间")
    private LocalDateTime createTime;
}

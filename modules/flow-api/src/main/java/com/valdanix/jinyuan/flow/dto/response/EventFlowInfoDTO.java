/*
 * Event summary paired with its handling history, one FlowRunHisDTO per recorded step.
 */
package com.valdanix.jinyuan.flow.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.List;

import lombok.Data;

/**
 * 故障日志详情
 */
@Data
public class EventFlowInfoDTO {
    @Schema(description = "事件信息")
    private EventBasicInfoDTO info;

    @Schema(description = "流程处理记录")
    private List<FlowRunHisDTO> flowList;
}

/*
 * Response pairing a route name with the list of flow nodes on that route; Lombok @Data supplies
 * accessors.
 */
package com.valdanix.jinyuan.flow.dto.response;

import com.valdanix.jinyuan.flow.dto.FlowNodeDTO;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class FlowNodeDetailDTO {

    @Schema(description = "路线名称")
    private String name;

    @Schema(description = "流程节点")
    private List<FlowNodeDTO> flowNodes;

}

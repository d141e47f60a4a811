/*
 * Carries the details of a consumable return record in an API response; Lombok generates the
 * accessors, equals/hashCode, toString, a builder and both all-args and no-args constructors.
 */
package com.valdanix.jinyuan.flow.dto.response;

import com.valdanix.jinyuan.flow.dto.request.ConsumableReturnDataDTO;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ConsumableReturnDetailResDTO {

    @Schema(description = "ID")
    Long consumableReturnId;

    @Schema(description = "回库单单号")
    String code;

    @Schema(description = "所属矿区")
    String miningAreaId;

    @Schema(description = "所属仓库")
    String warehouseId;

    @Schema(description = "出库申请单编码")
    String outStoreCode;

    @Schema(description = "使用年限")
    String remark;

    @Schema(description = "附件")
    List<FileBusinessDTO> files;

    @Schema(description = "原单价")
    List<ConsumableReturnDataDTO> dataList;

    @Schema(description = "申请数量")
    Integer equipmentNum;

    @Schema(description = "表单数据")
    private String formJson;

    @Schema(description = "填报数据")
    private String dataJson;

    @Schema(description = "表单名称")
    private String formName;

    @Schema(description = "是否撤销 1：撤销 0：否")
    private Integer isRevoke;

    @Schema(description = "撤销人员名称")
    private String revokeUserName;

    /**
     * LocalDateTime holds no zone or offset, so callers must agree on which zone revokeTime and
     * returnTime use.
     */
    @Schema(description = "撤销时间")
    private LocalDateTime revokeTime;

    @Hidden
    private String file;

    private String returnData;

    private Long flowId;

    private String flowName;

    private Long relationId;

    /**
     * Like file, this field is absent from the documented schema but still present in serialized
     * output.
     */
    @Hidden
    private String revokeUserId;

    @Schema(description = "回库时间")
    private LocalDateTime returnTime;
}

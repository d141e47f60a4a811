/*
 * Response object for one return record: header fields, attachments, line items, form contents and
 * revocation details. Lombok generates accessors, equals/hashCode, both constructors and a
 * builder, so callers can fill it field by field or build it in one chain.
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
public class MedicamentReturnDetailResDTO {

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

    @Schema(description = "撤销人")
    private String revokeUserName;

    @Schema(description = "撤销时间")
    private LocalDateTime revokeTime;

    @Schema(description = "撤销用户ID")
    private String revokeUser;

    @Hidden
    private String file;

    private String returnData;

    private Long flowId;

    private String flowName;

    private Long relationId;

    @Schema(description = "回库时间")
    private LocalDateTime returnTime;
}

/*
 * Carries one return record and its approval-flow details back to API callers as a plain data
 * holder with no logic, where each field's Swagger schema text documents its meaning.
 */
package com.valdanix.jinyuan.flow.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates accessors, equals/hashCode, a builder and both constructors; the all-args
 * constructor takes fields in declaration order, so reordering fields changes its signature.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MedicamentReturnResDTO {

	
	@Schema(description = "ID")
	private Long medicamentReturnId;
	
	@Schema(description = "回库单号")
	private String code;
	
	@Schema(description = "所属矿区")
	private String miningAreaId;
	
	@Schema(description = "所属矿区名称")
	private String miningAreaName;
	
	@Schema(description = "所属仓库")
    private String warehouseId;

    @Schema(description = "所属仓库名称")
    private String warehouseName;
    
    @Schema(description = "出库申请单ID")
    private Long outStoreId;
    
    @Schema(description = "出库申请单编号")
    private String outStoreCode;
    
    @Schema(description = "回库人员")
    private String createBy;
    
    @Schema(description = "回库人员名称")
	private String creator;
	
    @Schema(description = "备注")
    private String remark;
    
    @Schema(description = "回库时间")
    private LocalDateTime createTime;
    
    /**
     * Boxed Integer coded 1 to 4 as the schema lists; it may be null when unset.
     */
    @Schema(description = "状态 1.审批中 2.审批通过 3.审批拒绝 4.审批失效")
    private Integer state;
    
    @Schema(description = "全局实例id")
	private Long relationId;
    
    @Schema(description = "是否重新上报")
	private Boolean isReport;
	
	@Schema(description = "是否支持转批")
	private Boolean canHandleTask;
		
	@Schema(description = "转办表单id")
	private Long customId;
	
	@Schema(description = "是否为代理审批")
	private Boolean isTranslation;
	
	@Schema(description = "流程流转id")
	private Long flowRunId;
	
	@Schema(description = "流程制定者id")
	private String flowCreateBy;
	
	/**
	 * A 1/0 integer flag, unlike the Boolean flags above.
	 */
	@Schema(description = "是否撤销 1：是 0否")
	private Integer isRevoke;
	
	/**
	 * A separate field from createTime, although both carry the same schema description.
	 */
	@Schema(description = "回库时间")
	private LocalDateTime returnTime;
}

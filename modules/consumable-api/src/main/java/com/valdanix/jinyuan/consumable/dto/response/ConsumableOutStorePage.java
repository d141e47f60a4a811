/*
 * Holds one row of a paged result of consumable out-of-store orders, described for the API by
 * Swagger schema annotations, with Lombok generating the accessors. Fields marked with EasyPOI's
 * Excel annotation become spreadsheet export columns, and the unmarked fields, such as IDs, status
 * and workflow identifiers, are left out of the export.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 耗材出库分页返回
 *
 */
@Schema(description = "耗材出库分页返回")
@Data
public class ConsumableOutStorePage implements Serializable {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "出库申请单编号")
    @Excel(name = "出库申请单编号")
    private String code;

    @Schema(description = "操作人员id")
    private String operateUser;

    @Schema(description = "操作人员")
    @Excel(name = "操作人员")
    private String operateUserName;

    @Schema(description = "联系方式")
    @Excel(name = "联系方式")
    private String phone;

    @Schema(description = "所属仓库ID")
    private Long warehouseId;

    @Schema(description = "所属仓库")
    @Excel(name = "所属仓库")
    private String warehouseName;

    @Schema(description = "所属矿区ID")
    private String miningAreaId;

    @Schema(description = "所属矿区")
    @Excel(name = "所属矿区")
    private String miningAreaName;

    /**
     * Holds the codes 1 to 4 listed in the schema description; with no Excel annotation, it is not
     * exported.
     */
    @Schema(description = "当前状态 1:已提交 2：审核中 3：已结束 4：已退回")
    private Integer status;

    @Schema(description = "创建时间")
    @Excel(name = "创建时间")
    private LocalDateTime createTime;

    /**
     * This structured item list is not an export column; the spreadsheet gets the text in
     * consumableList instead.
     */
    @Schema(description = "耗材列表")
    private List<ConsumableOutStoreList> dataList;

    @Schema(description = "耗材列表")
    @Excel(name = "耗材列表")
    private String consumableList;

    @Schema(description = "任务ID")
    private String taskId;

    @Schema(description = "实例ID")
    private String instanceId;

    @Schema(description = "是否销单")
    private Integer isRevoke;

    @Schema(description = "出库时间")
    private LocalDateTime outStoreTime;
}

/*
 * Carries one row of a paged medicament out-store listing as an API response, and also serves as
 * an easypoi Excel export row. Fields marked with @Excel become named columns, while fields with
 * no annotation or with @ExcelIgnore appear only in the JSON response.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@Schema(description = "药剂出库分页返回")
public class MedicamentOutStorePage implements Serializable {

    @Schema(description = "序号")
    @Excel(name = "序号")
    private Integer no;

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "出库申请单编号")
    @Excel(name = "出库申请单编号")
    private String code;

    /**
     * Holds the operator id as a String, unlike the Long ids used for the record and the
     * warehouse. Only the operator name next to it is exported.
     */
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

    @Schema(description = "创建时间")
    @ExcelIgnore
	private LocalDateTime createTime;

    @Schema(description = "出库时间")
    @Excel(name = "出库时间")
    private LocalDateTime outStoreTime;

    @Schema(description = "出库药剂列表")
    private List<MedicamentOutStoreList> dataList;

    @Schema(description = "药剂列表")
    @Excel(name = "药剂列表")
    private String medicamentList;
}

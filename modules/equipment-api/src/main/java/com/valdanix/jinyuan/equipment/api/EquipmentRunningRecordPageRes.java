/*
 * Holds one row of an equipment running-record page, used both as an API response and as an Excel
 * export row. Only fields carrying an Excel annotation become columns, ordered by their orderNum.
 * The three day getters turn raw second counts into whole days for the exported columns.
 */
package com.valdanix.jinyuan.equipment.api;

import cn.afterturn.easypoi.excel.annotation.Excel;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
* @ClassName EquipmentRunningRecordPageRes
* @Description 设备运行记录分页请求返回
*/
@Data
@Schema(description = "设备运行记录分页请求返回")
public class EquipmentRunningRecordPageRes {

    @Schema(description = "排序")
    @Excel(name = "序号", width = 20, orderNum="0")
    private Integer orderNum;

    @Schema(description = "设备ID")
    private Long id;
    @Schema(description = "类型 1.泵类设备 2.非生产 3.机械")
    private Integer type;
    @Schema(description = "设备名称")
    @Excel(name = "设备名称", width = 20, orderNum="1")
    private String name;
    @Schema(description = "设备编码")
    private String code;
    @Schema(description = "累计运行时长")
    private Long runningDuration;
    @Schema(description = "累计运行时长")
    @Excel(name = "累计运行时长", width = 20,orderNum="2" )
    private Long runningDurationDay;
    @Schema(description = "最近保养后运行时长")
    private Long unkeepDuration;
    @Schema(description = "最近保养后运行时长")
    @Excel(name = "最近保养后运行时长", width = 20,orderNum="3" )
    private Long unkeepDurationDay;
    @Schema(description = "最近维修后运行时长")
    private Long maintainDuration;
    @Schema(description = "最近维修后运行时长")
    @Excel(name = "最近维修后运行时长", width = 20,orderNum="4" )
    private Long maintainDurationDay;
    @Schema(description = "设备运行状态 0：停止中 1：运行中 2：故障中 3：离线中")
    private Integer status;
    @Schema(description = "设备运行状态中文")
    @Excel(name = "设备运行状态", width = 20,orderNum="5"  )
    private String statusStr;

    /**
     * Lombok skips this getter because one is declared. A non-null runningDuration takes
     * precedence over any stored day value; otherwise the stored value, possibly null, is
     * returned.
     */
    public Long getRunningDurationDay() {
        if(this.runningDuration != null){
            // Integer division truncates, so 200000 seconds yields 2 days, not 2.31.
            return this.runningDuration / 60 / 60 / 24;
        }else{
            return runningDurationDay;
        }
    }

    /**
     * Same rule, for run time since the last upkeep.
     */
    public Long getUnkeepDurationDay() {
        if(this.unkeepDuration != null){
            return this.unkeepDuration / 60 / 60 / 24;
        }else{
            return unkeepDurationDay;
        }
    }

    /**
     * Same rule, for run time since the last repair.
     */
    public Long getMaintainDurationDay() {
        if(this.maintainDuration != null){
            return this.maintainDuration / 60 / 60 / 24;
        }else{
            return maintainDurationDay;
        }
    }
}

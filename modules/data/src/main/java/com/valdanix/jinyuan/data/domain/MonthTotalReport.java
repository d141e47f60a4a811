/*
 * Maps one row of a monthly summary for a mining area, keyed by a total-date string. Each measured
 * quantity is held twice: the accumulated or averaged value as computed, and a parallel "_MODIFY"
 * field for its corrected value. Every measure, including the lab averages, is stored as a String,
 * so any arithmetic or range checking has to be done by the code that reads or writes these
 * fields. The class holds no logic; persistence and timestamps are left to MyBatis-Plus.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Bound to table serv_month_total_report, each field to the column named in its annotation. Lombok
 * generates the accessors, equals/hashCode, a builder and both constructors, and MyBatis-Plus
 * needs the no-argument one to build rows it reads. With IdType.AUTO the database assigns id, so a
 * new instance has a null id until it is inserted, and MyBatis-Plus then writes the generated key
 * back. createTime is filled only on insert and updateTime on both insert and update, but only
 * when a MyBatis-Plus fill handler is registered. updateUser has no fill setting, so callers must
 * set it themselves.
 */
@TableName("serv_month_total_report")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MonthTotalReport implements Serializable {
	/**
	 * Kept fixed so serialized instances stay compatible when fields are added; changing it would
	 * make streams written before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 逻辑主键
	 */
	@TableId(value = "ID", type = IdType.AUTO)
	private Long id;
	/**
	 * 合计时间
	 */
	@TableField(value = "TOTAL_DATE")
	private String totalDate;
	/**
	 * 矿区代码
	 */
	@TableField(value = "MINING_AREA_ID")
	private String miningAreaId;
	/**
	 * 矿区名称
	 */
	@TableField(value = "MINING_AREA_NAME")
	private String miningAreaName;
	/**
	 * 进水水量累计值
	 */
	@TableField(value = "IN_WATER_YIELD")
	private String inWaterYield;
	/**
	 * 进水水量校正累计值
	 */
	@TableField(value = "IN_WATER_YIELD_MODIFY")
	private String inWaterYieldModify;
	/**
	 * 进水ss累计值
	 */
	@TableField(value = "IN_WATER_QUALITY")
	private String inWaterQuality;
	/**
	 * 进水ss校正累计值
	 */
	@TableField(value = "IN_WATER_QUALITY_MODIFY")
	private String inWaterQualityModify;
	/**
	 * 出水水量累计值
	 */
	@TableField(value = "OUT_WATER_YIELD")
	private String outWaterYield;
	/**
	 * 出水水量校正累计值
	 */
	@TableField(value = "OUT_WATER_YIELD_MODIFY")
	private String outWaterYieldModify;
	/**
	 * 出水ss累计值
	 */
	@TableField(value = "OUT_WATER_QUALITY")
	private String outWaterQuality;
	/**
	 * 出水ss校正累计值
	 */
	@TableField(value = "OUT_WATER_QUALITY_MODIFY")
	private String outWaterQualityModify;
	/**
	 * PAC用量累计值
	 */
	@TableField(value = "PAC_AMOUNT")
	private String pacAmount;
	/**
	 * PAC用量校正累计值
	 */
	@TableField(value = "PAC_AMOUNT_MODIFY")
	private String pacAmountModify;
	/**
	 * PAC单位水耗累计值
	 */
	@TableField(value = "PAC_UNIT_CONSUMPTION")
	private String pacUnitConsumption;
	/**
	 * PAC单位水耗校正累计值
	 */
	@TableField(value = "PAC_UNIT_CONSUMPTION_MODIFY")
	private String pacUnitConsumptionModify;
	/**
	 * PAM用量累计值
	 */
	@TableField(value = "PAM_AMOUNT")
	private String pamAmount;
	/**
	 * PAM用量校正累计值
	 */
	@TableField(value = "PAM_AMOUNT_MODIFY")
	private String pamAmountModify;
	/**
	 * PAM单位水耗累计值
	 */
	@TableField(value = "PAM_UNIT_CONSUMPTION")
	private String pamUnitConsumption;
	/**
	 * PAM单位水耗校正累计值
	 */
	@TableField(value = "PAM_UNIT_CONSUMPTION_MODIFY")
	private String pamUnitConsumptionModify;
	/**
	 * SS化验平均值
	 */
	@TableField(value = "LAB_SS_RESULT")
	private String labSsResult;
	/**
	 * SS化验平均校正值
	 */
	@TableField(value = "LAB_SS_RESULT_MODIFY")
	private String labSsResultModify;
	/**
	 * PH(石灰石加药间)化验平均值
	 */
	@TableField(value = "LAB_PH_RESULT")
	private String labPhResult;
	/**
	 * PH(石灰石加药间)化验平均校正值
	 */
	@TableField(value = "LAB_PH_RESULT_MODIFY")
	private String labPhResultModify;
	/**
	 * ZD(石灰石加药间)化验平均值
	 */
	@TableField(value = "LAB_ZD_RESULT")
	private String labZdResult;
	/**
	 * ZD(石灰石加药间)化验平均校正值
	 */
	@TableField(value = "LAB_ZD_RESULT_MODIFY")
	private String labZdResultModify;
	/**
	 * 创建时间
	 */
	@TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
	private LocalDateTime createTime;
	/**
	 * 原水碱度累计值
	 */
	@TableField(value = "IN_WATER_PH")
	private String inWaterPH;
	/**
	 * 原水碱度校正累计值
	 */
	@TableField(value = "IN_WATER_PH_MODIFY")
	private String inWaterPhModify;
	/**
	 * 出水碱度累计值
	 */
	@TableField(value = "OUT_WATER_PH")
	private String outWaterPH;
	/**
	 * 出水碱度校正累计值
	 */
	@TableField(value = "OUT_WATER_PH_MODIFY")
	private String outWaterPhModify;
	/**
	 * 原水紫度累计值
	 */
	@TableField(value = "IN_WATER_ZD")
	private String inWaterZd;
	/**
	 * 原水紫度校正累计值
	 */
	@TableField(value = "IN_WATER_ZD_MODIFY")
	private String inWaterZdModify;
	/**
	 * 出水紫度累计值
	 */
	@TableField(value = "OUT_WATER_ZD")
	private String outWaterZd;
	/**
	 * 出水紫度校正累计值
	 */
	@TableField(value = "OUT_WATER_ZD_MODIFY")
	private String outWaterZdModify;
	/**
	 * 更新时间
	 */
	@TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
	private LocalDateTime updateTime;
	/**
	 * 更新人
	 */
	@TableField(value = "UPDATE_USER")
	private String updateUser;
}

/*
 * Maps basic_device_factor_relate, which links an equipment code to a factor code under a business
 * type. TYPE marks the value as cumulative (1) or instantaneous (2). IS_DELETED is a
 * logical-delete flag filled on insert, so MyBatis-Plus turns deletes into updates and leaves
 * flagged rows out of its generated queries.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Built by builder or no-argument constructor; Lombok supplies the accessors.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("basic_device_factor_relate")
public class DeviceFactorRelate implements Serializable {

    /**
     * Changing this value breaks reading earlier serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键ID
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;


    /**
     * 业务类型 1--生产线数据编码保存规则
     */
    @TableField("BUSINESS_TYPE")
    private Integer businessType;




    /**
     * 所属设备编码
     */
    @TableField("EQUIPMENT_CODE")
    private String equipmentCode;


	
	/**
	* 生产物料编码
	*/
	@TableField("FACTOR_CODE")
	private String factorCode;



    /**
     * 1-累计值，2——瞬时值
     */
    @TableField("TYPE")
    private Integer type;


    /**
     * 是否删除，默认 0：未删除
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;
}

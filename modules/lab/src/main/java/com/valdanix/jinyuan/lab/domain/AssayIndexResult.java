/*
 * Maps one row of serv_assay_index_result with MyBatis-Plus: a measured concentration for one
 * monitoring index, tied to an assay result by assayResultId and to the index by indexId, with
 * Lombok supplying accessors, constructors and a builder.
 */
package com.valdanix.jinyuan.lab.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@TableName("serv_assay_index_result")
public class AssayIndexResult implements Serializable {
    /**
     * Fixed so serialized instances stay readable after recompiles that keep the fields
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 化验结果id
     */
    @TableField("ASSAY_RESULT_ID")
    private Long assayResultId;

    /**
     * 监测浓度
     */
    @TableField("MONITOR_CONCENTRATION")
    private Double monitorConcentration;

    /**
     * 是否是标定
     */
    @TableField("IS_CALIBRATION")
    private Integer calibration;

    /**
     * 监测指标id
     */
    @TableField("INDEX_ID")
    private Long indexId;

    /**
     * 删除标记
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;


}

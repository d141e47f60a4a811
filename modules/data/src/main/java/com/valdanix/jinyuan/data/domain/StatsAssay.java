/*
 * Maps one row of the assay statistics table to a MyBatis-Plus entity, with Lombok generating
 * accessors, a builder and both constructors. Each row holds the figures for one day, sampler,
 * area, sample point and test item: the assay count, the total, highest and lowest concentration,
 * and the qualified range. The deleted flag is a logical-delete marker, so MyBatis-Plus deletes
 * set that column instead of removing rows, and its generated queries skip flagged rows. The
 * deleted, createTime and updateTime fields are marked for automatic fill on insert, and
 * updateTime also on update.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 化验数据统计
 * </p>
 *
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@TableName("serv_stats_assay")
public class StatsAssay implements Serializable {

    /**
     * Fixed serialization version, so serialized instances stay readable only while the field
     * layout stays compatible; changing the value makes earlier serialized forms fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database's auto-increment assigns the key, so id stays null on a builder-made object
     * until insert, when MyBatis-Plus writes the generated key back into it.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 日期
     */
    @TableField("ASSAY_DAY")
    private LocalDate assayDay;

    /**
     * 采样人员ID
     */
    @TableField("ASSAY_USER_ID")
    private String assayUserId;

    /**
     * 采样人员
     */
    @TableField("ASSAY_USER_NAME")
    private String assayUserName;

    /**
     * 所属园区ID
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * 所属园区
     */
    @TableField("MINING_AREA_NAME")
    private String miningAreaName;

    /**
     * 所属水房ID
     */
    @TableField("SAMPLE_POINT_ID")
    Long samplePointId;

    /**
     * 所属水房
     */
    @TableField("SAMPLE_POINT_NAME")
    String samplePointName;

    /**
     * 所属功能区
     */
    @TableField("FUNCTION_TYPE")
    Integer functionType;

    /**
     * 所属功能区名称
     */
    @TableField("FUNCTION_TYPE_NAME")
    String functionTypeName;

    /**
     * 项目名称
     */
    @TableField("ITEM_NAME")
    private String itemName;

    /**
     * 化验次数
     */
    @TableField("ASSAY_NUM")
    private Integer assayNum;

    /**
     * 合格范围最大值
     */
    @TableField("QUALIFIED_RANGE_MAX")
    private Double qualifiedRangeMax;

    /**
     * 合格范围最小值
     */
    @TableField("QUALIFIED_RANGE_MIN")
    private Double qualifiedRangeMin;

    /**
     * 测量单位
     */
    @TableField("UNIT")
    private String unit;

    /**
     * 浓度总计
     */
    @TableField("CONCENTRATION_SUM")
    private BigDecimal concentrationSum;

    /**
     * 最大浓度
     */
    @TableField("MAX_CONCENTRATION")
    private BigDecimal maxConcentration;

    /**
     * 最小浓度
     */
    @TableField("MIN_CONCENTRATION")
    private BigDecimal minConcentration;

    /**
     * 是否标记
     */
    @TableField("MARKED")
    private Boolean marked;

    /**
     * 逻辑删除标志
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

    /**
     * 数据创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 数据修改时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

}

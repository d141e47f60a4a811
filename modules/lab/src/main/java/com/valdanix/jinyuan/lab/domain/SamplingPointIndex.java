/*
 * Maps one row of serv_sampling_point_index, linking a sampling point ID to an index ID through
 * MyBatis-Plus annotations. The database assigns ID by auto-increment. IS_DELETED and CREATE_TIME
 * are marked for automatic fill on insert, and IS_DELETED acts as a soft-delete flag.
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

/**
 * Lombok generates accessors, equals/hashCode, a builder and both constructors. The no-argument
 * constructor lets the mapper create instances when reading rows.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@TableName("serv_sampling_point_index")
public class SamplingPointIndex implements Serializable {
    /**
     * A fixed ID stops Java from deriving one from the class shape, so field changes do not reject
     * earlier serialized instances.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 主键ID
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;
    
    /**
     * 采样点ID
     */
    @TableField("SAMPLE_POINT_ID")
    private Long samplePointId;
    
    /**
     * 指标ID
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

/*
 * Maps one row of the serv_ai_train_process table to a mutable record tied to a training run by
 * TRAIN_ID. Lombok generates its accessors and builder, and MyBatis-Plus reads and writes it by
 * the annotated column names.
 */
package com.valdanix.jinyuan.ai.domain;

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

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_ai_train_process")
public class AiTrainProcess implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Database auto-increment key. It stays null on a built object until MyBatis-Plus inserts the
     * row and writes the generated value back.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("TRAIN_ID")
    private Long trainId;

    @TableField("TOTAL_EPOCH")
    private Integer totalEpoch;

    @TableField("CURRENT_EPOCH")
    private Integer currentEpoch;

    @TableField("STEP")
    private Integer step;

    @TableField("TRAIN_ACCURACY")
    private Double trainAccuracy;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField("RESULT")
    private String result;
}

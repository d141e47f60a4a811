/*
 * Maps one row of serv_ai_train_valid_accuracy: a validation accuracy recorded at an epoch
 * position and tied to a TRAIN_ID. It uses the same insert-filled CREATE_TIME and auto-increment
 * ID as the other training tables in this package.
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
@TableName("serv_ai_train_valid_accuracy")
public class AiTrainValidAccuracy implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("TOTAL_EPOCH")
    private Integer totalEpoch;

    @TableField("CURRENT_EPOCH")
    private Integer currentEpoch;

    @TableField("VALID_ACCURACY")
    private Double validAccuracy;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField("RESULT")
    private String result;

    /**
     * Declared last but bound by name, so field order does not change the column mapping. It does
     * fix the parameter order of the Lombok all-args constructor.
     */
    @TableField("TRAIN_ID")
    private Long trainId;
}

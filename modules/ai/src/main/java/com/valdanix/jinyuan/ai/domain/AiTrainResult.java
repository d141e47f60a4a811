/*
 * Maps one row of serv_ai_train_result, holding the weight and label file paths and the best
 * accuracy recorded against a TRAIN_ID. The Lombok builder or all-args constructor creates it, and
 * MyBatis-Plus persists it by the annotated column names.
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
@TableName("serv_ai_train_result")
public class AiTrainResult implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("TRAIN_ID")
    private Long trainId;

    @TableField("WEIGHT_PATH")
    private String weightPath;

    @TableField("LABEL_PATH")
    private String labelPath;

    @TableField("BEST_ACCURACY")
    private Double bestAccuracy;

    /**
     * Marked for MyBatis-Plus insert-time fill, so it can be left unset when built and is supplied
     * by the fill handler on insert.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}

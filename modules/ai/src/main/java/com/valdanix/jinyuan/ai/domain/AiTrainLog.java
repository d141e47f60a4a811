/*
 * Maps one row of serv_ai_train_log, one training run with its start and end, boolean result and
 * output text; per the class comment, a null endTime means the run has not finished. The training
 * program reports this id back as id in its progress, result and accuracy requests.
 */
package com.valdanix.jinyuan.ai.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * ai训练记录：无结束时间表示训练未结束
 */
@Data
@TableName("serv_ai_train_log")
public class AiTrainLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id by auto-increment; this is the training record id used in the
     * reports.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /** 开始时间 */
    @TableField("START_TIME")
    private LocalDateTime startTime;

    /** 结束时间 */
    @TableField("END_TIME")
    private LocalDateTime endTime;

    /** 训练结果 */
    @TableField("RESULT")
    private Boolean result;

    /** 训练输出 */
    @TableField("CONTENT")
    private String content;

    /**
     * Insert time filled by AiMetaObjectHandler, separate from startTime, which callers set.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}

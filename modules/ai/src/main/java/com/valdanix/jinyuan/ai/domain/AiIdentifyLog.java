/*
 * Maps one row of serv_ai_identify_log, the record of one recognition attempt on an identify
 * dataset item, with a boolean outcome and an explanatory text.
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
 * ai识别记录
 */
@Data
@TableName("serv_ai_identify_log")
public class AiIdentifyLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id by auto-increment, and it is filled in after insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /** 识别数据id */
    @TableField("IDENTIFY_DATASET_ID")
    private Long identifyDatasetId;

    /** 识别结果 */
    @TableField("RESULT")
    private Boolean result;

    /** 识别说明 */
    @TableField("CONTENT")
    private String content;

    /**
     * Filled with the current time by AiMetaObjectHandler on insert; the isDeleted fill finds no
     * such field here and is skipped.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}

/*
 * Maps one row of serv_ai_label, a category under one business scene, with a name, a code and an
 * optional example image file id; per the class comment, its name is the category name that
 * recognition results carry.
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
 * ai标签（分类），名称即识别结果的分类名
 */
@Data
@TableName("serv_ai_label")
public class AiLabel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id by auto-increment, and it is filled in after insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /** 标签名称 */
    @TableField("NAME")
    private String name;

    /** 标签编码 */
    @TableField("CODE")
    private String code;

    /** 示例图片文件id */
    @TableField("PIC")
    private String pic;

    /** 业务场景id */
    @TableField("BUSINESS_SCENE_ID")
    private Long businessSceneId;

    /**
     * Filled with the current time by AiMetaObjectHandler on insert.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}

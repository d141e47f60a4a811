/*
 * Maps one row of serv_ai_business_scene, a business scene with a name and a code that labels
 * refer to through businessSceneId.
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
 * ai业务场景
 */
@Data
@TableName("serv_ai_business_scene")
public class AiBusinessScene implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id by auto-increment, so it is null until the insert returns.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /** 场景名称 */
    @TableField("NAME")
    private String name;

    /** 场景编码 */
    @TableField("CODE")
    private String code;

    /**
     * Set at insert time by AiMetaObjectHandler, not by callers.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}

/*
 * Maps one row of serv_ai_train_dataset onto a MyBatis-Plus entity, with Lombok generating the
 * accessors, builder and constructors. The database generates ID on insert, and CREATE_TIME and
 * IS_DELETED are written only by insert-time field filling. IS_DELETED is the logical-delete flag,
 * so MyBatis-Plus deletes update it, and its generated selects omit flagged rows. SIGN_STATE,
 * SIGN_TIME and RESULT have no fill rule, so callers must set them.
 */
package com.valdanix.jinyuan.ai.domain;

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
 * <p>
 * ai训练数据集
 * </p>
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_ai_train_dataset")
public class AiTrainDataset implements Serializable {

    /**
     * Kept constant so that stored or transmitted serialized forms stay readable when fields
     * change; otherwise Java derives a value from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键id
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 业务场景id
     */
    @TableField("BUSINESS_SCENE_ID")
    private Long businessSceneId;

    /**
     * 图片地址
     */
    @TableField("PIC_ADDRESS")
    private String picAddress;

    /**
     * 相片id
     */
    @TableField("PIC_ID")
    private String picId;

    /**
     * 标签id 标签表
     */
    @TableField("LABEL_ID")
    private Long labelId;

    /**
     * 是否完成 false 否
     */
    @TableField("SIGN_STATE")
    private Boolean signState;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 完成时间
     */
    @TableField("SIGN_TIME")
    private LocalDateTime signTime;

    /**
     * 是否删除0：否，1：是
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

    /**
     * 识别结果
     */
    @TableField(value = "RESULT")
    private Boolean result;
}

/*
 * A MyBatis-Plus entity for one row of the serv_notice table, with Lombok generating getters,
 * setters, a builder, both constructors, equals, hashCode and toString over every field. Column
 * names are given explicitly on each field. Create time, update time and the deleted flag carry
 * fill hints, so MyBatis-Plus populates them on insert or update. Because of @TableLogic on the
 * deleted flag, MyBatis-Plus deletes become updates of IS_DELETED, and its generated queries skip
 * rows marked deleted.
 */
package com.valdanix.jinyuan.oa.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>
 * 公告表
 * </p>
 *
 */
@Getter
@Setter
@Builder
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_notice")
@Schema(name = "", description = "公告表")
public class Notice implements Serializable {

    /**
     * Fixed at 1 so serialized notices stay readable after compatible field changes; changing it
     * makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * AUTO leaves key generation to the database, so this stays null on insert (the builder's
     * default) and MyBatis-Plus writes the generated key back afterwards. Because equals and
     * hashCode include this field, an instance's hash changes once the key is set.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 标题
     */
    @TableField("TITLE")
    @Schema(description = "标题")
    private String title;

    /**
     * 编码
     */
    @TableField("CODE")
    @Schema(description = "编码")
    private String code;

    /**
     * 发布范围
     */
    @TableField("PUBLISH_SCOPE")
    @Schema(description = "发布范围")
    private Integer publishScope;

    /**
     * 范围选择部门
     */
    @TableField("SCOPE_ORG")
    @Schema(description = "范围选择部门")
    private String scopeOrg;

    /**
     * 内容
     */
    @TableField("CONTENT")
    @Schema(description = "内容")
    private String content;

    /**
     * 附件
     */
    @TableField("ATTACHMENTS")
    @Schema(description = "附件")
    private String attachments;

    /**
     * 发文人员
     */
    @TableField("USER_ID")
    @Schema(description = "发文人员")
    private String userId;

    /**
     * 发布部门
     */
    @TableField("ORG_ID")
    @Schema(description = "发布部门")
    private String orgId;

    /**
     * 联系电话
     */
    @TableField("PHONE")
    @Schema(description = "联系电话")
    private String phone;

    /**
     * 状态
     */
    @TableField("STATUS")
    @Schema(description = "状态")
    private Integer status;

    /**
     * 是否置顶
     */
    @TableField("IS_TOPPING")
    @Schema(description = "是否置顶")
    private Integer isTopping;

    /**
     * 发布时间
     */
    @TableField("PUBLISH_TIME")
    @Schema(description = "发布时间")
    private LocalDateTime publishTime;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    /**
     * 更新时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    @Schema(description = "更新时间")
    private LocalDateTime updateTime;

    /**
     * 是否删除
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    @Schema(description = "是否删除")
    private Boolean deleted;

    /**
     * 浏览量
     */
    @TableField("PAGE_VIEW")
    @Schema(description = "浏览量")
    private Integer pageView;

    /**
     * 创建人
     */
    @TableField("CREATOR")
    @Schema(description = "创建人")
    private String creator;

    /**
     * 创建部门
     */
    @TableField("CREATE_ORG")
    @Schema(description = "创建部门")
    private String createOrg;
}

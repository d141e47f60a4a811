/*
 * A MyBatis-Plus entity for one personal address book row in table serv_user_address_book, with
 * Lombok generating accessors, a builder and value-based equals/hashCode over all fields. The
 * database assigns the ID on insert (IdType.AUTO), so builders should leave it null. Because
 * isDeleted carries @TableLogic, MyBatis-Plus turns deletes into updates of that column and adds a
 * not-deleted condition to generated queries. isDeleted and createTime are filled on insert and
 * updateTime on insert and update, but only if a fill handler is registered; creatorId and
 * updateUserId get no fill and must be set by the caller.
 */
package com.valdanix.jinyuan.oa.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDate;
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
 * 个人通信录表
 * </p>
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
@TableName("serv_user_address_book")
public class UserAddressBook implements Serializable {

    /**
     * Java serialization compares this value when reading an object back, and a mismatch throws
     * InvalidClassException, so keep it fixed while stored or transmitted instances must stay
     * readable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 目录ID
     */
    @TableField("CATALOG_ID")
    private Long catalogId;

    /**
     * 姓名
     */
    @TableField("NAME")
    private String name;

    /**
     * 姓名拼音
     */
    @TableField("NAME_SPELL")
    private String nameSpell;

    /**
     * 性别
     */
    @TableField("SEX")
    private Integer sex;

    /**
     * 年龄
     */
    @TableField("AGE")
    private Integer age;

    /**
     * 生日
     */
    @TableField("BIRTHDAY")
    private LocalDate birthday;

    /**
     * 职务
     */
    @TableField("POSITION")
    private String position;

    /**
     * 电话
     */
    @TableField("PHONE")
    private String phone;

    /**
     * 是否删除（逻辑删除）
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 创建人ID
     */
    @TableField("CREATOR_ID")
    private String creatorId;

    /**
     * 修改时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * 修改人ID
     */
    @TableField("UPDATE_USER_ID")
    private String updateUserId;

    /**
     * 工作类型
     */
    @TableField("WORK_TYPE")
    private Integer workType;

}

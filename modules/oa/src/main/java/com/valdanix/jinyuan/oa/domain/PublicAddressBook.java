/*
 * Maps one row of the serv_public_address_book table to a MyBatis-Plus entity, with Lombok
 * generating accessors, a builder and both constructors. Each row is a contact filed under an
 * organisation catalog, which may be linked to a staff record. Deleting a row only sets its
 * deletion flag, and the create and update times come from MyBatis-Plus fill handling rather than
 * from callers.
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
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 通讯录
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_public_address_book")
public class PublicAddressBook implements Serializable {

    /**
     * Fixed so that serialized instances stay compatible while the class keeps its shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves key generation to the database, so id is null on a new instance and
     * MyBatis-Plus writes the generated key back after insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 组织目录id
     */
    @TableField("CATALOG_ID")
    private Long catalogId;

    /**
     * 姓名
     */
    @TableField("NAME")
    private String name;

    /**
     * 名称拼音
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
     * 职位
     */
    @TableField("POSITION")
    private String position;

    /**
     * 联系方式
     */
    @TableField("PHONE")
    private String phone;

    /**
     * 是否企业
     */
    @TableField("IS_ORG")
    private Integer isOrg;

    /**
     * 是否删除
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

    /**
     * With fill = INSERT, the value is supplied through MyBatis-Plus fill handling on insert only,
     * so a builder may leave it null.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 创建者id
     */
    @TableField("CREATOR_ID")
    private String creatorId;

    /**
     * INSERT_UPDATE asks fill handling to set this column on both inserts and updates.
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * 修改人id
     */
    @TableField("UPDATE_USER_ID")
    private String updateUserId;

    /**
     * 关联员工id
     */
    @TableField("UMS_STAFF_ID")
    private String umsStaffId;

    /**
     * 员工类型
     */
    @TableField("WORK_TYPE")
    private Integer workType;


}

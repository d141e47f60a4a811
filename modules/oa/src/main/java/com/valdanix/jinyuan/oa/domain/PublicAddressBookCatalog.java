/*
 * Maps one row of serv_public_address_book_catalog as a MyBatis-Plus entity. Lombok generates the
 * getters, setters, a builder and both constructors.
 */
package com.valdanix.jinyuan.oa.domain;

import java.time.LocalDate;

import java.time.LocalDateTime;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_public_address_book_catalog")
public class PublicAddressBookCatalog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert, so an entity made with the builder keeps a null id
     * until it is saved.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private Integer isOrg;

    private String umsOrgId;

    private Long parentId;

    private String name;

    private String idPath;

    private String creatorId;

    private String updateUserId;

    /**
     * MyBatis-Plus auto-fill sets createTime on insert only.
     */
    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    private Integer level;

    private Integer sort;

    /**
     * updateTime is filled both on insert and on update.
     */
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}

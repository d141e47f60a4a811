/*
 * Row of serv_private_address_book: a contact owned by one user, with name, spelled name, sex,
 * phone, position, company and remark.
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
@TableName("serv_private_address_book")
public class PrivateAddressBook implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;

    private String nameSpell;

    private String ownerId;

    private String name;

    /**
     * sex is an Integer here, while PublicAddressBookTemplateVO carries it as a String.
     */
    private Integer sex;

    private String phone;

    private String position;

    private String company;

    private String remark;

    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}

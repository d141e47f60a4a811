/*
 * Describes one private address book contact in a page listing. Its fields match the detail and
 * list types: owner id, name, nameSpell, sex, phone, position, company, remark and creation time.
 */
package com.valdanix.jinyuan.oa.dto.response;

import java.time.LocalDate;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class PrivateAddressBookPageRes {

    private Long id;

    private String nameSpell;

    private String ownerId;

    private String name;

    private Integer sex;

    private String phone;

    private String position;

    private String company;

    private String remark;

    private LocalDateTime createTime;
}

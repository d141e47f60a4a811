/*
 * Describes one public address book entry in a list view. It adds the catalog names, the catalog
 * name list, the categoryNamePath and the work type name to the stored entry fields.
 */
package com.valdanix.jinyuan.oa.dto.response;

import java.time.LocalDate;

import java.time.LocalDateTime;

import java.util.List;

import lombok.Data;

@Data
public class PublicAddressBookListRes {

    /**
     * An Integer code whose display text travels in workTypeName.
     */
    private Integer workType;

    private String firstCatalogName;

    /**
     * The name list and categoryNamePath give the catalog position as separate names and as one
     * String.
     */
    private List<String> catalogNameList;

    private String categoryNamePath;

    private String workTypeName;

    private String catalogName;

    private Long id;

    private Long catalogId;

    private String name;

    private String nameSpell;

    private Integer sex;

    private Integer age;

    private LocalDate birthday;

    private String position;

    private String phone;

    private Integer isOrg;

    private Integer isDeleted;

    private LocalDateTime createTime;

    private String creatorId;

    private LocalDateTime updateTime;

    private String updateUserId;

    private String umsStaffId;
}

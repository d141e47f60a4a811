/*
 * Describes one public address book catalog node. Its tree placement comes from parentId, idPath,
 * level and sort, and it also carries derived names: the first catalog name, a list of names and a
 * joined path. It further holds the org flag, the creator and updater ids and the creation and
 * update times.
 */
package com.valdanix.jinyuan.oa.dto.response;

import java.time.LocalDate;

import java.time.LocalDateTime;

import java.util.List;

import lombok.Data;

@Data
public class PublicAddressBookCatalogListRes {

    private Long id;

    private String firstCatalogName;

    private List<String> catalogNameList;

    private String catalogNamePath;

    private Integer isOrg;

    private String umsOrgId;

    private Long parentId;

    private String name;

    private String idPath;

    private String creatorId;

    private String updateUserId;

    private LocalDateTime createTime;

    private Integer level;

    private Integer sort;

    private LocalDateTime updateTime;
}

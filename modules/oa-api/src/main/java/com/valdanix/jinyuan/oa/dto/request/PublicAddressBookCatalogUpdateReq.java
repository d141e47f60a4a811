/*
 * Catalog fields to update, found by id, including its parent, id path and level.
 */
package com.valdanix.jinyuan.oa.dto.request;

import lombok.Data;

@Data
public class PublicAddressBookCatalogUpdateReq {

    private Long id;

    private String name;

    private String umsOrgId;

    private Long parentId;

    private String idPath;

    private Integer level;

    private Integer sort;
}

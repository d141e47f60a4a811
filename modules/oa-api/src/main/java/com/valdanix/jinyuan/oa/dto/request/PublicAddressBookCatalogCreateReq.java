/*
 * A catalog to create under a parent, with name, umsOrgId, id path, level and sort order.
 */
package com.valdanix.jinyuan.oa.dto.request;

import lombok.Data;

@Data
public class PublicAddressBookCatalogCreateReq {

    private Long parentId;

    private String name;

    private String umsOrgId;

    private String idPath;

    private Integer level;

    private Integer sort;
}

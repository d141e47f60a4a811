/*
 * Node of the public address book catalog tree: id and parent id, name, organization flag, a
 * number and nested child nodes.
 */
package com.valdanix.jinyuan.oa.dto;

import java.util.List;

import lombok.Data;

@Data
public class PublicAddressBookCatalogTreeDTO {

    private Long id;

    private Long parentId;

    private String name;

    private Integer isOrg;

    private Integer number;

    private List<PublicAddressBookCatalogTreeDTO> childNodes;
}

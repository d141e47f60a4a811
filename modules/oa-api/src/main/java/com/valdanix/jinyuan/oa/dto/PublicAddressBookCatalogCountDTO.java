/*
 * A catalog id, its id path and a number counted for it.
 */
package com.valdanix.jinyuan.oa.dto;

import lombok.Data;

@Data
public class PublicAddressBookCatalogCountDTO {

    private Long catalogId;

    private String idPath;

    private Integer number;
}

/*
 * Holds an id, an Integer type, a count named number and a name for one catalog-with-staff entry.
 */
package com.valdanix.jinyuan.oa.dto.response;

import lombok.Data;

@Data
public class PublicAddressBookCatalogListWithStaffRes {

    private Long id;

    private Integer type;

    private Integer number;

    private String name;
}

/*
 * Holds the page query filters for the public address book: a name, a sex code and a catalog id.
 */
package com.valdanix.jinyuan.oa.dto.request;

import lombok.Data;

@Data
public class PublicAddressBookPageReq {

    private String name;

    private Integer sex;

    private Long catalogId;
}

/*
 * Carries the single name filter for a public address book list request, with accessors generated
 * by Lombok's @Data.
 */
package com.valdanix.jinyuan.oa.dto.request;

import lombok.Data;

@Data
public class PublicAddressBookListReq {

    private String name;
}

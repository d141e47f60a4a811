/*
 * Filters an owner's personal contacts by name and sex.
 */
package com.valdanix.jinyuan.oa.dto.request;

import lombok.Data;

@Data
public class PrivateAddressBookPageReq {

    private String ownerId;

    private String name;

    private Integer sex;
}

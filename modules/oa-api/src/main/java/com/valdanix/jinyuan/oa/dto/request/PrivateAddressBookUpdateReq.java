/*
 * The same fields as creating a personal contact, plus the id of the contact to update.
 */
package com.valdanix.jinyuan.oa.dto.request;

import lombok.Data;

@Data
public class PrivateAddressBookUpdateReq {

    private Long id;

    private String ownerId;

    private String name;

    private Integer sex;

    private String phone;

    private String position;

    private String company;

    private String remark;
}

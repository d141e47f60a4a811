/*
 * A personal contact to create for the owner id: name, sex, phone, position, company and remark.
 */
package com.valdanix.jinyuan.oa.dto.request;

import lombok.Data;

@Data
public class PrivateAddressBookCreateReq {

    private String name;

    private String ownerId;

    private Integer sex;

    private String phone;

    private String position;

    private String company;

    private String remark;
}

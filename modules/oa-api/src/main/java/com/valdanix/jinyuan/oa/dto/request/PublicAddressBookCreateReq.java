/*
 * One public contact to add to a catalog: name, sex, age, birthday, position, phone, umsStaffId
 * and work type.
 */
package com.valdanix.jinyuan.oa.dto.request;

import java.time.LocalDate;

import lombok.Data;

@Data
public class PublicAddressBookCreateReq {

    private Long catalogId;

    private String name;

    private Integer sex;

    private Integer age;

    private LocalDate birthday;

    private String position;

    private String phone;

    private String umsStaffId;

    private Integer workType;
}

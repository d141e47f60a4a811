/*
 * Carries a sensitive word's name together with the id of its record.
 */
package com.valdanix.jinyuan.oa.dto.request;

import lombok.Data;

@Data
public class SensitiveWordsSaveReq {

    private String name;

    private Long id;
}

/*
 * Holds a name and two Long fields, value and id, for one selectable option.
 */
package com.valdanix.jinyuan.oa.dto.response;

import lombok.Data;

@Data
public class BaseSelRes {

    private String name;

    private Long value;

    private Long id;
}

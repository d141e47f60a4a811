/*
 * Pairs a string id with an integer number, one row of a count grouped by id.
 */
package com.valdanix.jinyuan.oa.dto;

import lombok.Data;

@Data
public class IdGroupNumberDTO {

    private String id;

    private Integer number;
}

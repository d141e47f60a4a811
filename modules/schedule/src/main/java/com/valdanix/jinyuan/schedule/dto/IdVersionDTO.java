/*
 * Pairs a custom form row id with its version string.
 */
package com.valdanix.jinyuan.schedule.dto;

import lombok.Data;

@Data
public class IdVersionDTO {

    private String id;

    private String version;
}

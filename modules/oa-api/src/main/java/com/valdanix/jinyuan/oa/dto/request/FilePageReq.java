/*
 * Filters for a paged file list: id, user name, file name and a time window.
 */
package com.valdanix.jinyuan.oa.dto.request;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class FilePageReq {

    private Long id;

    private String userName;

    private LocalDateTime startTime;

    private LocalDateTime endTime;

    private String name;
}

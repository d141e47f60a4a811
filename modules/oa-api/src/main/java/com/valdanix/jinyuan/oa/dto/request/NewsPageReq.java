/*
 * Filters for paging news by status, type id, publish time, title, user name, time window and
 * rotation flag.
 */
package com.valdanix.jinyuan.oa.dto.request;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class NewsPageReq {

    private Integer status;

    private Long type;

    private LocalDateTime publishTime;

    private String title;

    private String userName;

    private LocalDateTime startTime;

    private LocalDateTime endTime;

    private Integer isRotation;
}

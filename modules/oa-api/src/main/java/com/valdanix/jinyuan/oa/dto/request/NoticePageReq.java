/*
 * Filters for paging notices by status, title, time window, topping flag and publish scope.
 */
package com.valdanix.jinyuan.oa.dto.request;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class NoticePageReq {

    private Integer status;

    private String title;

    private LocalDateTime startTime;

    private LocalDateTime endTime;

    private Integer isTopping;

    private Integer publishScope;
}

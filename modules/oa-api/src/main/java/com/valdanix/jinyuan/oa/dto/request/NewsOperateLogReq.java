/*
 * One log entry of an operation on a news item: content, news id, time and user name.
 */
package com.valdanix.jinyuan.oa.dto.request;

import java.time.LocalDate;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class NewsOperateLogReq {

    private String content;

    private Long newsId;

    private LocalDateTime operateTime;

    private String userName;
}

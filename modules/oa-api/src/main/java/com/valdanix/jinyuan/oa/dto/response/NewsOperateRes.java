/*
 * Records one operation on a news item: the news id, a text content, the operation time and the
 * operating user's id and name.
 */
package com.valdanix.jinyuan.oa.dto.response;

import java.time.LocalDate;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class NewsOperateRes {

    private Long id;

    private Long newsId;

    private String content;

    private LocalDateTime operateTime;

    private String userId;

    private String userName;
}

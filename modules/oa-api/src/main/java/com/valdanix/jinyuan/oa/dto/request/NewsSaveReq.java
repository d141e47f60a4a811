/*
 * Input for creating or updating a news item: status, id, cover picture, display mode, type id,
 * rotation flag, publish time, title and content.
 */
package com.valdanix.jinyuan.oa.dto.request;

import java.time.LocalDate;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class NewsSaveReq {

    private Integer status;

    private Long id;

    private String coverPic;

    private String displayMode;

    private Long type;

    private Integer isRotation;

    private LocalDateTime publishTime;

    private String title;

    private String content;
}

/*
 * Lists one news type with its id, name, sort value and creation time.
 */
package com.valdanix.jinyuan.oa.dto.response;

import java.time.LocalDate;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class NewsTypeListRes {

    private Long id;

    private String name;

    private Integer sort;

    private LocalDateTime createTime;
}

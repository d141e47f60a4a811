/*
 * Describes one row of a notice page listing. It carries the stored notice fields and the author
 * and organization display names, but not the resolved attachment files of the detail type.
 */
package com.valdanix.jinyuan.oa.dto.response;

import java.time.LocalDate;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class NoticePageRes {

    private String userName;

    private String orgName;

    private Long id;

    private String title;

    private String code;

    private Integer publishScope;

    private String scopeOrg;

    private String content;

    private String attachments;

    private String userId;

    private String orgId;

    private String phone;

    private Integer status;

    private Integer isTopping;

    private LocalDateTime publishTime;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    /**
     * Because deleted is a boxed Boolean, it may be null as well as true or false.
     */
    private Boolean deleted;

    private Integer pageView;

    private String creator;

    private String createOrg;
}

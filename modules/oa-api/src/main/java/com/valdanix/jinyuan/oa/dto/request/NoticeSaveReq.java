/*
 * Input for saving a notice: title, content, status, publish time and scope, topping flag and
 * phone. Organizations come as the lists scopeOrgs and invisibleOrgs and as the text scopeOrg;
 * attachments as a files list and an attachments text.
 */
package com.valdanix.jinyuan.oa.dto.request;

import java.time.LocalDate;

import java.time.LocalDateTime;

import java.util.List;

import lombok.Data;

@Data
public class NoticeSaveReq {

    private List<String> invisibleOrgs;

    private Integer status;

    private Integer publishScope;

    private List<String> scopeOrgs;

    private Long id;

    private List<String> files;

    private String phone;

    private String title;

    private String scopeOrg;

    private String content;

    private String attachments;

    private Integer isTopping;

    private LocalDateTime publishTime;
}

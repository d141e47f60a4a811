/*
 * Describes one row of a news page listing. It carries the stored news fields plus display names
 * for the user, the organization and the type, with the picture held as a FileBusinessDTO.
 */
package com.valdanix.jinyuan.oa.dto.response;

import java.time.LocalDate;

import java.time.LocalDateTime;

import com.valdanix.jinyuan.oa.dto.FileBusinessDTO;

import lombok.Data;

@Data
public class NewsPageRes {

    private String userName;

    private String orgName;

    private String typeName;

    private FileBusinessDTO pic;

    private Long id;

    /**
     * type is a Long id, while typeName holds its display text.
     */
    private Long type;

    private String code;

    private String userId;

    private String orgId;

    private Integer pageView;

    private Integer likeNum;

    private Integer isRotation;

    private Integer status;

    private LocalDateTime publishTime;

    private LocalDateTime createTime;

    private String creator;

    private String createOrg;

    private String coverPic;

    private String title;

    private String content;

    private Integer displayMode;

    private LocalDateTime updateTime;
}

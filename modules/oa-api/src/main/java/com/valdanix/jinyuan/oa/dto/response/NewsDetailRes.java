/*
 * Holds the full detail of one news item. It carries the stored news fields plus display extras:
 * the operation logs, the like state, the picture and the author and organization names.
 */
package com.valdanix.jinyuan.oa.dto.response;

import java.time.LocalDate;

import java.time.LocalDateTime;

import com.valdanix.jinyuan.oa.dto.FileBusinessDTO;

import java.util.List;

import lombok.Data;

@Data
public class NewsDetailRes {

    /**
     * Each NewsOperateRes in this list records one operation on the item, with its time and
     * operator.
     */
    private List<NewsOperateRes> logs;

    private String title;

    /**
     * isTitleExist and titleSensitive match the same-named fields of SensitiveWordExistRes and
     * carry the title's sensitive-word result.
     */
    private Boolean isTitleExist;

    private List<String> titleSensitive;

    private Integer isLike;

    private FileBusinessDTO pic;

    private String userName;

    private String orgName;

    private Long id;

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

    private String content;

    private Integer displayMode;

    private LocalDateTime updateTime;
}

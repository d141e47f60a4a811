/*
 * Holds the detail of one dynamic condition post. It carries the stored counters and content plus
 * the resolved pictures, a like value, the column name and the list of comments.
 */
package com.valdanix.jinyuan.oa.dto.response.dynamiccondition;

import java.time.LocalDate;

import java.time.LocalDateTime;

import com.valdanix.jinyuan.oa.dto.FileBusinessDTO;
import java.util.List;

import lombok.Data;

@Data
public class DynamicConditionDetailRes {

    private Integer specialColumn;

    private List<FileBusinessDTO> pics;

    private Integer like;

    private List<DynamicConditionCommentDetailRes> commentList;

    /**
     * The display text for specialColumn; for example,
     * DynamicConditionSpecialColumnEnum.getName(1) returns 工作动态.
     */
    private String specialColumnName;

    private Long id;

    private Integer browseNum;

    private Integer likeNum;

    /**
     * commentNum is a Long, while browseNum and likeNum are Integers.
     */
    private Long commentNum;

    private String creatorId;

    private String theme;

    private LocalDateTime createTime;

    private String content;


    private LocalDateTime updateTime;
}

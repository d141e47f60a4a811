/*
 * Describes one dynamic condition post in a page listing. It carries the same resolved pictures,
 * like value, comment list and column name as the detail type, plus the creator's name.
 */
package com.valdanix.jinyuan.oa.dto.response.dynamiccondition;

import java.time.LocalDate;

import java.time.LocalDateTime;

import com.valdanix.jinyuan.oa.dto.FileBusinessDTO;
import java.util.List;

import lombok.Data;

@Data
public class DynamicConditionPageRes {

    /**
     * Pictures are resolved into FileBusinessDTO objects, whereas the save request carries them as
     * a single String.
     */
    private List<FileBusinessDTO> pics;

    private Integer like;

    private Long id;

    private List<DynamicConditionCommentDetailRes> commentList;

    private String specialColumnName;

    private String creatorName;

    private Integer browseNum;

    private Integer likeNum;

    private Long commentNum;

    private String creatorId;

    private String theme;

    private Integer specialColumn;

    private LocalDateTime createTime;

    private String content;


    private LocalDateTime updateTime;
}

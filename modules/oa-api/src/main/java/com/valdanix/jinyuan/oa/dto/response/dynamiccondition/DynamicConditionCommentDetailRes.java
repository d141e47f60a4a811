/*
 * Describes one comment or reply on a dynamic condition post. It carries the creator's id and
 * name, the parent comment id with that parent's creator id and name, and the soft-delete fields.
 */
package com.valdanix.jinyuan.oa.dto.response.dynamiccondition;

import java.time.LocalDate;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class DynamicConditionCommentDetailRes {

    private String creatorId;

    private Long commentId;

    private String parentCreatorId;

    private String parentCreatorName;

    private String creatorName;

    private Long id;

    private Long dynamicConditionId;

    private String commentContent;

    /**
     * A type code; DynamicConditionCommentTypeEnum uses 1 for a comment and 2 for a reply.
     */
    private Integer type;

    private LocalDateTime createTime;

    private Boolean deleted;

    private LocalDateTime deleteTime;

    private Long deleteUserId;
}

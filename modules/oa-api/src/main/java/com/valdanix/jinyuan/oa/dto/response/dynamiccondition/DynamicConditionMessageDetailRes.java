/*
 * Describes one message about a dynamic condition post. It carries the post id, a type code, the
 * operation id, a read flag, the userId, the operator's id and name, and any comment text.
 */
package com.valdanix.jinyuan.oa.dto.response.dynamiccondition;

import java.time.LocalDate;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class DynamicConditionMessageDetailRes {

    private Long id;

    private Long dynamicConditionId;

    /**
     * A type code; DynamicConditionMessageTypeEnum uses 1 for a comment, 2 for a reply and 3 for a
     * like.
     */
    private Integer type;

    private Long operationId;

    private Integer isRead;

    private String userId;


    private LocalDateTime createTime;

    private String operatorId;

    private String operatorName;

    private String commentContent;
}

/*
 * Carries a comment on a dynamic condition post: the target post, the text, a type code, a parent
 * comment id and the comment's own id.
 */
package com.valdanix.jinyuan.oa.dto.request.dynamiccondition;

import lombok.Data;

@Data
public class DynamicConditionCommentSaveReq {

    private Long dynamicConditionId;

    private String commentContent;

    private Integer type;

    private Long commentId;

    private Long id;
}

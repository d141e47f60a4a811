/*
 * Carries a reply: the post id, the id of the comment being answered, the reply text, a type code
 * and an id.
 */
package com.valdanix.jinyuan.oa.dto.request.dynamiccondition;

import lombok.Data;

@Data
public class DynamicConditionReplySaveReq {

    private Long dynamicConditionId;

    private Long commentId;

    private String commentContent;

    private Integer type;

    private Long id;
}

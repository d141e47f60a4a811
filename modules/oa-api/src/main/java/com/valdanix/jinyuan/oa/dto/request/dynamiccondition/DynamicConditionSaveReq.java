/*
 * Carries a dynamic condition post for saving: creator id, pictures, theme, column code, content
 * and id.
 */
package com.valdanix.jinyuan.oa.dto.request.dynamiccondition;

import lombok.Data;

@Data
public class DynamicConditionSaveReq {

    private String creatorId;

    /**
     * Pictures travel as one String here, while the response types hold them as FileBusinessDTO
     * lists.
     */
    private String pics;

    private String theme;

    private Integer specialColumn;

    private String content;

    private Long id;
}

/*
 * Holds the page filters for dynamic condition posts: a creator name, a creation-time window given
 * by start and end, a special column code and a theme.
 */
package com.valdanix.jinyuan.oa.dto.request.dynamiccondition;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class DynamicConditionPageReq {

    private String creatorName;

    private LocalDateTime endCreateTime;

    private LocalDateTime startCreateTime;

    private Integer specialColumn;

    private String theme;
}

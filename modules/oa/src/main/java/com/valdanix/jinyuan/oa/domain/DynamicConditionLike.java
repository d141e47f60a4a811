/*
 * Row of serv_dynamic_condition_like recording a user id, a dynamic condition id and a like time.
 */
package com.valdanix.jinyuan.oa.domain;

import java.time.LocalDate;

import java.time.LocalDateTime;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_dynamic_condition_like")
public class DynamicConditionLike implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database and written back after insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private Long dynamicConditionId;

    private String userId;

    /**
     * likeTime has no fill annotation, so the metaObjectHandler leaves it alone and callers must
     * set it.
     */
    private LocalDateTime likeTime;
}

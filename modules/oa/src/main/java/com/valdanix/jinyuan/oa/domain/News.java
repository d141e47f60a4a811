/*
 * Row of serv_news: type id, code, author and organisation, counters, rotation and status flags,
 * publish time, cover, title, content and display mode.
 */
package com.valdanix.jinyuan.oa.domain;

import java.time.LocalDate;

import java.time.LocalDateTime;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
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
@TableName("serv_news")
public class News implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long type;

    private String code;

    private String userId;

    private String orgId;

    /**
     * pageView and likeNum are plain columns; nothing here changes them automatically.
     */
    private Integer pageView;

    private Integer likeNum;

    private Integer isRotation;

    private Integer status;

    /**
     * Unlike createTime and updateTime, publishTime is not auto-filled, so it stays null until
     * code sets it.
     */
    private LocalDateTime publishTime;

    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    private String creator;

    private String createOrg;

    private String coverPic;

    private String title;

    private String content;

    private Integer displayMode;

    /**
     * Refreshed by the metaObjectHandler on each update.
     */
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}

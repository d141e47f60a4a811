/*
 * Maps one row of the message table: what was sent to which user, its business and content types,
 * whether and when it was read, and when it was created.
 */
package com.valdanix.jinyuan.message.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 消息
 */
@Data
@TableName("message")
public class Message {

    /**
     * The database assigns the id on insert, so it is null on a new object until it is saved.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @TableField("title")
    private String title;

    @TableField("content")
    private String content;

    /**
     * 内容类型 1:业务id 2:json
     */
    @TableField("content_type")
    private Integer contentType;

    @TableField("business_type")
    private Integer businessType;

    /**
     * 接收人
     */
    @TableField("user_id")
    private String userId;

    /**
     * 1:已读 0:未读
     */
    @TableField("is_read")
    private Integer isRead;

    @TableField("read_time")
    private LocalDateTime readTime;

    @TableField("create_time")
    private LocalDateTime createTime;
}

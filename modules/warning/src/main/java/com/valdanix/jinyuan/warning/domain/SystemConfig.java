/*
 * Maps a row of serv_system_config, where each setting is read by its code and its value is stored
 * as free text.
 */
package com.valdanix.jinyuan.warning.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * A system setting of the warning service, stored as text under its code.
 */
@Data
@TableName("serv_system_config")
public class SystemConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("CODE")
    private String code;

    @TableField("CONTENT")
    private String content;

    /**
     * The application's fill handler sets this on insert and on each update. This table has no
     * create time.
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}

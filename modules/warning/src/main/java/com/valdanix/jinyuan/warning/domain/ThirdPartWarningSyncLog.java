/*
 * Maps a row of serv_third_part_warning_sync_log, which keeps the raw content of one pull of
 * third-party warnings together with its type.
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
 * Raw content of one pull of third-party warnings.
 */
@Data
@TableName("serv_third_part_warning_sync_log")
public class ThirdPartWarningSyncLog implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("TYPE")
    private Integer type;

    @TableField("CONTENT")
    private String content;

    /**
     * Filled once on insert. The row has no update time, so each pull is written as a new row.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}

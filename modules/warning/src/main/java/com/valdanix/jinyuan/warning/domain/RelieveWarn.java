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
 * When a device's warning of one source was last relieved; a new warning of that source waits out the source's interval after it.
 */
@Data
@TableName("serv_relieve_warn")
public class RelieveWarn implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * There is no logical-delete flag here, so a delete removes the row itself.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("CODE")
    private String code;

    @TableField("SOURCE")
    private Integer source;

    /**
     * Not filled automatically, unlike the two times below; the caller sets it.
     */
    @TableField("RELIEVE_TIME")
    private LocalDateTime relieveTime;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}

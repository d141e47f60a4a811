/*
 * Row of serv_data_addendum_log holding one message content string under a database-generated id.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@TableName("serv_data_addendum_log")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DataAddendumLog {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * The entity has no time column, so the insert fill sets nothing on these rows.
     */
    @TableField("MESSAGE_CONTENT")
    private String messageContent;
}

/*
 * Warehouse row in basic_consumable_depository: its code, name, principal, mining area, address
 * and remark, plus audit fields. The database generates the id.
 */
package com.valdanix.jinyuan.consumable.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 耗材仓库
 */
@Data
@TableName("basic_consumable_depository")
public class ConsumableDepository implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;

    private String code;

    private String name;

    private String principalId;

    private String miningAreaId;

    private String address;

    private String remark;

    @TableLogic
    @TableField("IS_DELETED")
    private Boolean deleted;

    private LocalDateTime deleteTime;

    private LocalDateTime createTime;

    private String creatorId;

    private LocalDateTime updateTime;

    private String updateUserId;
}

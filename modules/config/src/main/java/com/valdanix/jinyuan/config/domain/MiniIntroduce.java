/*
 * MyBatis-Plus entity for config_mini_introduce, holding the introduction text for the mine named
 * by mineId.
 */
package com.valdanix.jinyuan.config.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 矿区介绍
 */
@Data
@TableName("config_mini_introduce")
public class MiniIntroduce {

    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    private String mineId;

    private String introduce;
}

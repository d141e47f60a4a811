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
@TableName("serv_offset_direction_conf")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OffsetDirectionConf {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;
}

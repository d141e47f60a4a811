/*
 * MyBatis-Plus entity for table serv_product_line_pull_exclude_conf: each row holds only an
 * auto-increment ID and one product-line id. This table has no logical-delete column, so
 * MyBatis-Plus deletes remove rows outright.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 产品线拉取的排除配置(ProductLinePullExcludeConf)实体类
 */
@TableName("serv_product_line_pull_exclude_conf")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ProductLinePullExcludeConf implements Serializable {
    /**
     * Fixed at 1 so that serialized copies stay readable only while this value is left unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;
    /**
     * 产品线id
     */
    @TableField("product_line_id")
    private String productLineId;

}

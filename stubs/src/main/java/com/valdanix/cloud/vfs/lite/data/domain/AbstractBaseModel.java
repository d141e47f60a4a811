// Stand-in for the maker's SDK base table row (MyBatis-Plus): id, tenant and time stamps.
package com.valdanix.cloud.vfs.lite.data.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public abstract class AbstractBaseModel implements Serializable {

    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private String id;

    @TableField("tenant_id")
    private String tenantId;

    @TableField("create_time")
    private Date createTime = new Date();

    @TableField("update_time")
    private Date updateTime = new Date();
}

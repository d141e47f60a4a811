/*
 * Row of serv_file: an entry with an isFile flag, two folder ids, a name, a string fId, an owner,
 * a tenant and a description, mapped by MyBatis-Plus.
 */
package com.valdanix.jinyuan.oa.domain;

import java.time.LocalDate;

import java.time.LocalDateTime;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_file")
public class File implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;

    private Integer isFile;

    private Long folderCurId;

    private String fileName;

    private Long folderId;

    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    private String fId;

    private String userId;

    private String description;

    private String tenantId;

    /**
     * Set on insert and refreshed on each update by the metaObjectHandler.
     */
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}

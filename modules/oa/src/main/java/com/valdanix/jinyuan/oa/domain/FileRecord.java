package com.valdanix.jinyuan.oa.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * A stored file's record (the file service's file_record row): its id is the file id that other
 * rows name.
 */
@Data
@TableName("file_record")
public class FileRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With IdType.INPUT nothing generates the id. It must be assigned before insert.
     */
    @TableId(type = IdType.INPUT)
    private String id;

    private String userId;

    private String fileName;

    private Long fileSize;

    private String suffix;

    private String curPath;

    private String fileUrl;

    /**
     * Filled by MyBatis-Plus on insert. The class has no builder, so rows are built with setters.
     */
    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;
}

/*
 * Maps a row of file_record, which holds a stored file's metadata: uploader, name, size, suffix,
 * storage path, URL and creation time.
 */
package com.valdanix.jinyuan.dfs.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 文件记录
 */
@Data
@TableName("file_record")
public class FileRecord {

    /**
     * IdType.INPUT means MyBatis-Plus expects the caller to set this string id before insert; the
     * database does not generate it.
     */
    @TableId(value = "id", type = IdType.INPUT)
    private String id;

    @TableField("user_id")
    private String userId;

    @TableField("file_name")
    private String fileName;

    @TableField("file_size")
    private Long fileSize;

    @TableField("suffix")
    private String suffix;

    @TableField("cur_path")
    private String curPath;

    @TableField("file_url")
    private String fileUrl;

    @TableField("create_time")
    private LocalDateTime createTime;
}

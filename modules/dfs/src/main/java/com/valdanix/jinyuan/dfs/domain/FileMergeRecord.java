/*
 * Maps a row of file_merge_record, which tracks merging the uploaded chunks of one file,
 * identified by its MD5, into a single stored file. It also records when that merge started and
 * ended.
 */
package com.valdanix.jinyuan.dfs.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 分片文件合并记录
 */
@Data
@TableName("file_merge_record")
public class FileMergeRecord {

    /**
     * IdType.AUTO lets the database generate the id on insert, so leave it null when inserting.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * 0:待合并 1:合并中 2:成功 3:失败
     */
    @TableField("status")
    private Integer status;

    @TableField("file_md5")
    private String fileMd5;

    @TableField("file_id")
    private String fileId;

    @TableField("start_time")
    private LocalDateTime startTime;

    @TableField("end_time")
    private LocalDateTime endTime;
}

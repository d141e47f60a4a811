// Stand-in for the maker's SDK background-export log row (table export_log).
package com.valdanix.cloud.vfs.lite.export.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.valdanix.cloud.vfs.lite.data.domain.AbstractBaseModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("export_log")
public class ExportLog extends AbstractBaseModel {

    @TableField("user_id")
    private String userId;

    @TableField("unique_key")
    private String uniqueKey;

    @TableField("file_name")
    private String fileName;

    @TableField("file_type")
    private String fileType;

    @TableField("file_path")
    private String filePath;

    @TableField("end_time")
    private Date endTime;

    @TableField("finish")
    private Boolean finish;
}

/*
 * Holds the detail of one file entry: the attached FileBusinessDTO, the owner and folder names,
 * the folder, user and tenant ids, a description and the creation and update times.
 */
package com.valdanix.jinyuan.oa.dto.response;

import java.time.LocalDate;

import java.time.LocalDateTime;

import com.valdanix.jinyuan.oa.dto.FileBusinessDTO;

import lombok.Data;

@Data
public class FileDetailRes {

    private FileBusinessDTO file;

    private String userName;

    private String folderName;

    private Long id;

    private Integer isFile;

    private Long folderCurId;

    private String fileName;

    private Long folderId;

    private LocalDateTime createTime;

    /**
     * fId is kept as a String, separate from the Long id above.
     */
    private String fId;

    private String userId;

    private String description;

    private String tenantId;

    private LocalDateTime updateTime;
}

/*
 * Input for saving a file entry: name, id, isFile flag, folderCurId and folderId, fId and a
 * description.
 */
package com.valdanix.jinyuan.oa.dto.request;

import lombok.Data;

@Data
public class FileSaveReq {

    private String fileName;

    private Long id;

    private Integer isFile;

    private Long folderCurId;

    private Long folderId;

    private String fId;

    private String description;
}

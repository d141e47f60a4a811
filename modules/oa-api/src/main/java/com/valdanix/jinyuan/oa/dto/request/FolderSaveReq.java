/*
 * Input for saving a folder: name, id, parent id, parent path and level.
 */
package com.valdanix.jinyuan.oa.dto.request;

import lombok.Data;

@Data
public class FolderSaveReq {

    private String name;

    private Long parentId;

    private Long id;

    private String parentPath;

    private Integer level;
}

// Stand-in for the maker's SDK request to open a background-export log.
package com.valdanix.cloud.vfs.lite.export.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class SaveExportLogDTO implements Serializable {

    private String id;
    private String tenantId;
    private String userId;
    private String uniqueKey;
    private String fileType;
    private String fileName;
}

// Stand-in for the maker's SDK opened export: the log id and the empty file the export writes into.
package com.valdanix.cloud.vfs.lite.export.dto;

import lombok.Data;

import java.io.File;
import java.io.Serializable;

@Data
public class ExportLogDTO implements Serializable {

    private String fileId;
    private File emptyFile;
}

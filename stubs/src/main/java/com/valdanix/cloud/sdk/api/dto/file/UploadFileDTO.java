package com.valdanix.cloud.sdk.api.dto.file;

import lombok.Data;

/** Stand-in for the platform SDK type of this name (members its callers use). */
@Data
public class UploadFileDTO implements java.io.Serializable {
    private String id;
    private String fileName;
}

// Stand-in for the maker's SDK file reference (id and name in the file store).
package com.valdanix.envcloud.framework.lite.base.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class FileDTO implements Serializable {

    private String id;
    private String name;
}

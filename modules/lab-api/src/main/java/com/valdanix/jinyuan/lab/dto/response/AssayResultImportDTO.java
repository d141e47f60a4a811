/*
 * Groups imported assay rows by sampling location and sample name, each with its list of item
 * rows.
 */
package com.valdanix.jinyuan.lab.dto.response;

import java.util.List;

import lombok.Data;

/**
 * @description  化验结果导入DTO
 */
@Data
public class AssayResultImportDTO {
    private String samplingLocation;
    private String sampleName;
    private List<AssayResultImportItemDTO> itemList;
}

/*
 * Holds one imported analysis item row; every field, including date and value, stays an unparsed
 * String.
 */
package com.valdanix.jinyuan.lab.dto.response;

import lombok.Data;

@Data
public class AssayResultImportItemDTO {
    private String analysisItem;
    private String unit;
    private String controlIndicator;
    private String analysisFrequency;
    private String date;
    private String value;
}

/*
 * Extends the inherited Excel column definition with a required flag and a simple value string,
 * exposed through plain getters and setters.
 */
package com.valdanix.jinyuan.equipment.dto;

import com.valdanix.cloud.vfs.lite.base.dto.excel.ExcelColumnDTO;

public class ExportExcelColumnDTO extends ExcelColumnDTO {

    private Boolean required;

    private String simpleValue;

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public String getSimpleValue() {
        return simpleValue;
    }

    public void setSimpleValue(String simpleValue) {
        this.simpleValue = simpleValue;
    }

    @Override
    public String toString() {
        return "ExportExcelColumnDTO{" + "required=" + required + '}';
    }
}

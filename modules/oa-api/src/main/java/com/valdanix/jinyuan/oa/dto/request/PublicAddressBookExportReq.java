/*
 * Chooses what to export from the public address book: an export type, name, catalog and sex
 * filters, and a list of ids.
 */
package com.valdanix.jinyuan.oa.dto.request;

import java.util.List;

import com.valdanix.jinyuan.oa.enums.ExportTypeEnum;

import lombok.Data;

@Data
public class PublicAddressBookExportReq {

    private ExportTypeEnum exportType;

    private String name;

    private Long catalogId;

    private Integer sex;

    private List<Long> ids;
}

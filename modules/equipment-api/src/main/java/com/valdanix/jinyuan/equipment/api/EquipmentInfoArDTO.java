/*
 * Equipment detail with name, code, type and manufacturer, installation and release times held as
 * strings, and one attached file's name and URL.
 */
package com.valdanix.jinyuan.equipment.api;


import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EquipmentInfoArDTO {
    private String fileName;

    private String fileUrl;

    private Long id;

    private String installationTime;

    private String manufacturer;

    private String name;

    private String releaseTime;

    private String type;

    private String code;
}

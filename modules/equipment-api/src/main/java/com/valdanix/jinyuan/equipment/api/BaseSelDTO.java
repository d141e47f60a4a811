/*
 * Minimal option item with a name, id, code and device type, built with Lombok's builder or either
 * constructor.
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
public class BaseSelDTO {
    private String name;

    private String id;

    private String code;

    private Integer deviceType;
}

/*
 * Holds filters on code, name, location, tag number and type, plus a list of mining area ids under
 * the field name mingAreaIds.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InstrumentPageReq {
    private String code;

    private String location;

    private String name;

    private String tagNumber;

    private Integer type;

    private List<String> mingAreaIds;
}

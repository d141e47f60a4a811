/*
 * Holds one instrument record as plain data with no logic of its own. Lombok generates accessors,
 * equals, hashCode, toString, a builder, an empty constructor and an all-field constructor whose
 * parameters follow the field order.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InstrumentPageRes {
    private String location;

    private Long id;

    private String code;

    private Double fixData;

    private Boolean fixDataOpen;

    private String name;

    private Integer type;

    private String tagNumber;

    private String specification;

    private String functionParam;

    private String manufacturer;

    private String phone;

    private String chargerUser;

    private String miningAreaId;

    private String productionLineId;

    private String activationDate;

    private String factorName;

    private String instrumentUnit;

    private String deviceCode;

    private Integer orderField;

    private Integer showOrderField;

    /**
     * Written with its full package name because this file imports no java.time types.
     */
    private java.time.LocalDateTime createTime;
}

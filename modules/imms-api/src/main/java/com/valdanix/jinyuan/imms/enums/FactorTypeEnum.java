/*
 * Fixed set of six factor types, each pairing a code with a display name, plus a helper that turns
 * all of them into DTOs for listing.
 */
package com.valdanix.jinyuan.imms.enums;

import com.valdanix.jinyuan.imms.dto.FactorTypeDTO;

import java.util.ArrayList;
import java.util.List;

public enum FactorTypeEnum {
    ZD("ZD", "浊度"),
    SS("SS", "悬浮物浓度"),
    FLOW("FLOW", "流量"),
    ZY_FLOW("ZY_FLOW", "加药流量"),
    TMP("TMP", "温度"),
    JYL_INS("JYL_INS", "瞬时加药量");
    private String code;
    private String name;

    FactorTypeEnum(String code, String name){
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Builds a new list on each call with one DTO per constant in declaration order, so ZD comes
     * first and JYL_INS last, six entries in all.
     */
    public static List<FactorTypeDTO> getFactorTypeDTOList() {
        List<FactorTypeDTO> factorTypeDTOS = new ArrayList<>();
        for (FactorTypeEnum e : FactorTypeEnum.values()) {
            FactorTypeDTO dto = new FactorTypeDTO();
            dto.setCode(e.code);
            dto.setName(e.name);
            factorTypeDTOS.add(dto);
        }
        return factorTypeDTOS;
    }
}

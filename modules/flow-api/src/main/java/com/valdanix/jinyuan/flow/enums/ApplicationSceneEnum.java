/*
 * Pairs each application scene with a numeric value and a display name, with Lombok generating the
 * constructor and getters.
 */
package com.valdanix.jinyuan.flow.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ApplicationSceneEnum {

    EVENT_HUBS(1, "通用审批"),

    EQUIPMENT_SCRAP(2, "设备报废"),

    CONSUMABLE_RETURN(3, "耗材回库"),

    MEDICAMENT_RETURN(4, "药剂回库"),

    ;

    final Integer value;

    final String name;

}

/*
 * Maps each on-site media resource kind to a string code from "1" to "3" and a display name.
 */
package com.valdanix.jinyuan.patrol.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ArResourceEnum {
    IMAGE("1","图片"),
    AUDIO("2","录音"),
    VIDEO("3","录像");

    String value;
    String name;
}

/*
 * Lists on-site task states, each with a string code from "1" to "4" and a display name, exposed
 * through Lombok getters.
 */
package com.valdanix.jinyuan.patrol.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 现场任务状态
 **/
@Getter
@AllArgsConstructor
public enum ArTaskStatusEnum {
    IN_PROGRESS("1","进行中"),
    FINISHED("2","已完成"),
    BREAK_SHORT("3","提前结束"),
    ABNORMAL("4","异常");

    String value;
    String name;
}

/*
 * List tab codes 1 to 4: all, mine, pending, done; these match pageSign in search requests.
 */
package com.valdanix.jinyuan.flow.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 页面标识 1：全部 2：我发起的 3:待办 4：已办
 */
@Getter
@AllArgsConstructor
public enum PageSignEnum {
    ALL(1, "全部"),
    OWN(2, "我发起的"),
    HANDLED(3, "待办"),
    FINISHED(4, "已办");

    private final Integer code;
    private final String name;
}

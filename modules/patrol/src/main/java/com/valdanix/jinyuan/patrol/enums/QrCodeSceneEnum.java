/*
 * One constant, DETAIL, whose getter exposes the string "detail"; there is no lookup method.
 */
package com.valdanix.jinyuan.patrol.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 二维码内容里的场景：扫码后打开的页面
 */
@Getter
@AllArgsConstructor
public enum QrCodeSceneEnum {
    DETAIL("detail");

    private final String type;
}

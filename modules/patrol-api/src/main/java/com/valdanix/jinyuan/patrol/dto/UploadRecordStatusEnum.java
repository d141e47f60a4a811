/*
 * Lists the states of an upload record, each pairing a numeric code from 1 to 3 with a display
 * name.
 */
package com.valdanix.jinyuan.patrol.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum UploadRecordStatusEnum {

    UNPROCESSED(1, "未处理"),
    SUCCEED(2, "成功"),
    FAILED(3, "失败");

    Integer value;
    String name;

}

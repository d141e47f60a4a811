/*
 * Both bounds stay plain strings, so no format is enforced here.
 */
package com.valdanix.jinyuan.blockchain.dto.request.blockchain;

import lombok.Data;

/**
 * 上链通知的数据时间段, 由上链通知消息传递
 */
@Data
public class NoticeTimeDTO {

    private String startTime;

    private String endTime;
}

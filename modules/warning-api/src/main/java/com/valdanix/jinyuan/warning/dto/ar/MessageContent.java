/*
 * Serializable message envelope holding the occurrence time, source device and device type, tag,
 * topic and a free-form params map, with accessors generated by Lombok @Data.
 */
package com.valdanix.jinyuan.warning.dto.ar;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

@Data
public class MessageContent implements Serializable {
    /**
     * Fixed so that already-serialized instances still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = -8814777832085886948L;
    
    /**
     * Codes are strings, so compare them with equals, not as numbers.
     */
    public static final String DATA_OPERATE_INSERT = "0";// 数据变更类型-新增
    public static final String DATA_OPERATE_UPDATE = "1";// 数据变更类型-修改
    public static final String DATA_OPERATE_DELETE = "2";// 数据变更类型-删除
    
    /**
     * Key names are exact strings, so readers and writers must use the same constants.
     */
    public static final String DATA_LIST = "dataList";// 数据变更列表
    public static final String DATA_OPERATE = "dataOperate";// 数据变更类型
    public static final String DEVICE_ID = "deviceId";// 设备ID

    /**
     * 发生时间
     */
    private Long occurTime;
    /**
     * 设备Id
     */
    private String sourceDeviceId;
    /**
     * 设备类型
     */
    private String sourceDeviceType;
    /**
     * 标签
     */
    private String tag;
    /**
     * 主题
     */
    private String topic;
    /**
     * 消息参数
     */
    private Map<String, Object> params;
}

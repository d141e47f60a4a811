/*
 * Field-name keys for a record holding code, timing, status, start-stop state, fault reason and a
 * manual-judgement flag.
 */
package com.valdanix.jinyuan.equipment.domain;

public interface RRD {
    /**
     * The identifier key alone starts with an underscore.
     */
    String ID = "_id";

    String CODE = "code";

    String START_TIME = "startTime";

    String END_TIME = "endTime";

    String STATUS = "status";

    String DURATION = "duration";

    String CREATE_TIME = "createTime";

    String START_STOP_STATUS = "startStopStatus";

    String FAULT_REASON = "faultReason";

    /**
     * 是否人工判断.
     */
    String IF_MANUAL = "ifManual";
}

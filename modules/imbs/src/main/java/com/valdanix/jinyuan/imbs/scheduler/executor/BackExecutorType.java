/*
 * Lists the three keys, FEEDBACK, PREDICTION and ADJUST, used to look up back executors.
 */
package com.valdanix.jinyuan.imbs.scheduler.executor;

public enum BackExecutorType {
    FEEDBACK, PREDICTION, ADJUST
}

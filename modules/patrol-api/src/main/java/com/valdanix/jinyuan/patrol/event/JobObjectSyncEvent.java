/*
 * Carries a list of job object IDs for a sync, built only through the static of factory because
 * the all-args constructor is private.
 */
package com.valdanix.jinyuan.patrol.event;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 作业对象同步事件
 */
@Data
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class JobObjectSyncEvent {

  List<Long> jobObjectIds;

  public static JobObjectSyncEvent of(List<Long> jobObjectIds) {
    return new JobObjectSyncEvent(jobObjectIds);
  }
}

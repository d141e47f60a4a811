/*
 * Wraps a list of job object IDs in an event that can only be built through the static of factory,
 * because the all-args constructor is private.
 */
package com.valdanix.jinyuan.patrol.event;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 作业对象删除事件
 */
@Data
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class JobObjectDeleteEvent {

  /**
   * 作业点ID
   */
  List<Long> jobObjectIds;

  /**
   * Passes the list straight to the private constructor, which adds no null check.
   */
  public static JobObjectDeleteEvent of(List<Long> jobObjectIds) {
    return new JobObjectDeleteEvent(jobObjectIds);
  }
}

/*
 * Pairs one job object ID with a flag telling whether it was newly added. Instances come only from
 * the of factory, since the constructor is private.
 */
package com.valdanix.jinyuan.patrol.event;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 作业对象保存事件
 */
@Data
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class JobObjectSaveEvent {

  /**
   * 作业点ID
   */
  private Long jobObjectId;

  /**
   * 是否新建
   */
  private Boolean isAdd;

  public static JobObjectSaveEvent of(Long jobObjectId, Boolean isAdd) {
    return new JobObjectSaveEvent(jobObjectId, isAdd);
  }
}

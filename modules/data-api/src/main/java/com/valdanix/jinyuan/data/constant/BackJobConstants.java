package com.valdanix.jinyuan.data.constant;

/**
 * 后台任务常量
 */
public interface BackJobConstants  {
}

package com.valdanix.jinyuan.data.mapper;

/**
 * <p>
 * 仪表日志表
 * </p>
 *
 */
public interface InstrumentDataMapper  {

}

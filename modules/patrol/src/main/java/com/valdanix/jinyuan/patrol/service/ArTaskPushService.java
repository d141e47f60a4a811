package com.valdanix.jinyuan.patrol.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.patrol.domain.ArTaskPush;

/**
 * <p>
 * AR巡检 接口调用  服务类
 * </p>
 *
 */
public interface ArTaskPushService extends IService<ArTaskPush> {

}

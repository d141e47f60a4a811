package com.valdanix.jinyuan.patrol.service;

import com.valdanix.jinyuan.patrol.dto.NameValueDTO;

import java.util.List;

/**
 * <p>
 * 巡检对象 服务类
 * </p>
 *
 */
public interface PullDownService {

 /**
  * Dropdown options of job objects under parentId, filtered by typeId.
  */
 List<NameValueDTO> getJobObject(String token,Long parentId,Long typeId);
}

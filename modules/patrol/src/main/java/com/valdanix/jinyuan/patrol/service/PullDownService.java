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
  * Dropdown options of job objects of the tenant, filtered by small and big type id.
  */
 List<NameValueDTO> getJobObject(String tenantId,Long smallTypeId,Long bigTypeId);
}

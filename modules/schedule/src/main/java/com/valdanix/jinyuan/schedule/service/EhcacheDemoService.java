/*
 * Declares per-tenant get and update pairs for a single string and for a list of DictDataDTO.
 */
package com.valdanix.jinyuan.schedule.service;

import com.valdanix.jinyuan.schedule.dto.DictDataDTO;

import java.util.List;

public interface EhcacheDemoService {

    void update(String tenantId, String value);

    String get(String tenantId);

    void updateList(String tenantId, List<DictDataDTO> value);

    List<DictDataDTO> getList(String tenantId);
}

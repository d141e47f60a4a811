/*
 * Per-tenant get and update of a single string value and of a dictionary list, keyed by tenant id.
 */
package com.valdanix.jinyuan.lab.service;

import com.valdanix.jinyuan.lab.dto.DictDataDTO;

import java.util.List;

public interface EhcacheDemoService {

    void update(String tenantId, String value);

    String get(String tenantId);

    void updateList(String tenantId, List<DictDataDTO> value);

    List<DictDataDTO> getList(String tenantId);
}

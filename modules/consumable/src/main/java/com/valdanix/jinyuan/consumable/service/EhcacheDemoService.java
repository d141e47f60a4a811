/*
 * Declares get and update pairs for a String value and for a DictDataDTO list, each keyed by
 * tenant id.
 */
package com.valdanix.jinyuan.consumable.service;

import com.valdanix.jinyuan.consumable.dto.DictDataDTO;
import java.util.List;

/**
 * EhcacheDemoService, as its implementation offers it.
 */
public interface EhcacheDemoService {

    void update(String tenantId, String value);

    String get(String tenantId);

    void updateList(String tenantId, List<DictDataDTO> value);

    List<DictDataDTO> getList(String tenantId);
}

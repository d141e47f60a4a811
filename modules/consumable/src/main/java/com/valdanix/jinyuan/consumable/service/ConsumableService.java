/*
 * Declares create, update, delete, detail, paging and listing of Consumable rows on top of the
 * generic MyBatis-Plus IService, plus Excel export rows, Excel import and a template download.
 */
package com.valdanix.jinyuan.consumable.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.domain.Consumable;
import com.valdanix.jinyuan.consumable.dto.request.ConsumablePageReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableSaveReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableExcelDTO;
import com.valdanix.jinyuan.consumable.dto.response.ConsumablePageRes;
import jakarta.servlet.http.HttpServletResponse;
import java.text.ParseException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.springframework.data.domain.Pageable;

/**
 * ConsumableService, as its implementation offers it.
 */
public interface ConsumableService extends IService<Consumable> {

    Boolean save(ConsumableSaveReq req, String userId);

    Boolean update(ConsumableSaveReq req, String userId);

    /**
     * Takes a Set of ids, so one call can remove several rows.
     */
    Boolean delete(Set<Long> ids);

    ConsumableDetailRes detail(Long id, String tenantId);

    DataStoreDTO<ConsumablePageRes> page(Pageable pageable, ConsumablePageReq req, String tenantId);

    List<ConsumablePageRes> list(String userId);

    List<ConsumableExcelDTO> queryList(ConsumablePageReq req, String ids);

    /**
     * Can throw the checked ParseException, which callers must catch or declare.
     */
    void importExcel(List<ConsumableExcelDTO> excelDTOS) throws ParseException;

    /**
     * Writes its output to the given HttpServletResponse and returns nothing.
     */
    void downloadTemplate(HttpServletResponse response);

    /**
     * Returns consumables keyed by their Long id.
     */
    Map<Long, Consumable> getConsumable();
}

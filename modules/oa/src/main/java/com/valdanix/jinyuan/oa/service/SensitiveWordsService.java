/*
 * Declares sensitive word calls: save, update and delete by id set, keyword paging and detail,
 * plus listing, import and template download. queryList and importExcel both use
 * SensitiveWordsExcelDTO, so listed rows and imported rows have the same shape.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.oa.domain.SensitiveWords;
import com.valdanix.jinyuan.oa.dto.request.SensitiveWordsSaveReq;
import com.valdanix.jinyuan.oa.dto.response.SensitiveWordsExcelDTO;
import com.valdanix.jinyuan.oa.dto.response.SensitiveWordsPageRes;
import com.valdanix.jinyuan.oa.dto.response.SensitiveWordsRes;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 敏感词 服务类
 * </p>
 */
public interface SensitiveWordsService extends IService<SensitiveWords> {

    Boolean save(SensitiveWordsSaveReq request);

    Boolean update(SensitiveWordsSaveReq request);

    Boolean delete(Set<Long> ids);

    DataStoreDTO<SensitiveWordsPageRes> page(Pageable pageable, String keyword);

    SensitiveWordsRes detail(Long id);

    /**
     * Takes both a keyword and an id list.
     */
    List<SensitiveWordsExcelDTO> queryList(String keyword, List<Long> ids);

    void importExcel(List<SensitiveWordsExcelDTO> excelData);

    /**
     * Returns nothing, so any template output goes through the given response.
     */
    void downloadTemplate(HttpServletResponse response);
}

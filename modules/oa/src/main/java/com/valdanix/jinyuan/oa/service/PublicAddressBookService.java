/*
 * Declares public address book calls: single-record create, update, delete and detail, barchDelete
 * over a list of ids, paging, plain listing, topContacts5 per user, and template download, import
 * and export. Import and export both use PublicAddressBookTemplateVO, so their row shapes are the
 * same type.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.oa.domain.PublicAddressBook;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCreateReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookExportReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookListReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookPageReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookUpdateReq;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookDetailRes;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookListRes;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookPageRes;
import com.valdanix.jinyuan.oa.vo.PublicAddressBookTemplateVO;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 公用通讯簿实体 服务类
 * </p>
 */
public interface PublicAddressBookService extends IService<PublicAddressBook> {

    /**
     * create and update return a Long, while delete and barchDelete return a Boolean.
     */
    Long create(PublicAddressBookCreateReq request, String userId);

    Long update(PublicAddressBookUpdateReq request, String userId);

    Boolean delete(Long id);

    /**
     * Takes a List, so duplicate ids can reach the implementation, unlike the Set-based deletes in
     * the other services.
     */
    Boolean barchDelete(List<Long> ids);

    PublicAddressBookDetailRes detail(Long id);

    DataStoreDTO<PublicAddressBookPageRes> page(Pageable pageable, PublicAddressBookPageReq query);

    List<PublicAddressBookListRes> topContacts5(String userId);

    List<PublicAddressBookListRes> list(@ParameterObject PublicAddressBookListReq query);

    /**
     * 下载通讯簿模板
     */
    void downloadTemplate(HttpServletResponse response);
    /**
     * 导入实体
     */
    Integer importData(List<PublicAddressBookTemplateVO> list);

    /**
     * Export takes a Pageable as well as the query.
     */
    List<PublicAddressBookTemplateVO> export(Pageable pageable, PublicAddressBookExportReq query);
}

/*
 * Service contract for address book rows on top of MyBatis-Plus IService. It covers single and
 * batch CRUD, detail, paged and list queries, a user's top five contacts, Excel-style template
 * download, import and export, a user info list and lookup by phone.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.oa.api.UserAddressBookInfoDTO;
import com.valdanix.jinyuan.oa.domain.UserAddressBook;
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
 * 通讯录表(UserAddressBook)表服务接口
 *
 */
public interface UserAddressBookService extends IService<UserAddressBook> {
    /**
     * The acting user's id is passed with the request, and the result is a Long.
     */
    Long create(PublicAddressBookCreateReq req, String userId);

    /**
     * The acting user's id is passed with the request, and, like create, the result is a Long.
     */
    Long update(PublicAddressBookUpdateReq req, String userId);

    Boolean delete(Long id);

    /**
     * Batch form of delete, taking a list of ids.
     */
    Boolean barchDelete(List<Long> ids);

    PublicAddressBookDetailRes detail(Long id);

    /**
     * Paging comes from the Spring Data Pageable, and filters come from the request object.
     */
    DataStoreDTO<PublicAddressBookPageRes> page(Pageable pageable, PublicAddressBookPageReq req);

    /**
     * Returns at most five frequent contacts of the given user.
     */
    List<PublicAddressBookListRes> topContacts5(String userId);

    List<PublicAddressBookListRes> list(@ParameterObject PublicAddressBookListReq req);

    /**
     * Writes the template straight to the servlet response and returns nothing.
     */
    void downloadTemplate(HttpServletResponse response);

    /**
     * Takes rows in the template's shape and returns an Integer count.
     */
    Integer importData(List<PublicAddressBookTemplateVO> data);

    /**
     * Export uses the same Pageable paging as page and returns rows in the template's shape.
     */
    List<PublicAddressBookTemplateVO> export(Pageable pageable, PublicAddressBookExportReq req);

    List<UserAddressBookInfoDTO> queryUserList();

    /**
     * Lookup by phone returns one entity.
     */
    UserAddressBook getByPhone(String phone);
}

/*
 * Declares file calls over IService<File>: a folder selection list, an app page filtered by
 * folder, createTime and name, an admin page driven by FilePageReq, save, update, delete and
 * detail. Listing and detail calls take a tenantId, while save and update take the acting user id.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.oa.domain.File;
import com.valdanix.jinyuan.oa.dto.request.FilePageReq;
import com.valdanix.jinyuan.oa.dto.request.FileSaveReq;
import com.valdanix.jinyuan.oa.dto.response.BaseSelRes;
import com.valdanix.jinyuan.oa.dto.response.FileAppPageRes;
import com.valdanix.jinyuan.oa.dto.response.FileDetailRes;
import com.valdanix.jinyuan.oa.dto.response.FilePageRes;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 文件表 服务类
 * </p>
 */
public interface FileService extends IService<File> {

    List<BaseSelRes> folderList();

    /**
     * The folder id, createTime cursor and name narrow the page; tenant scopes the result.
     */
    DataStoreDTO<FileAppPageRes> appPage(Pageable pageable,Long folderId, LocalDateTime createTime, String tenantId,String name);

    /**
     * Admin paging takes its filters in a FilePageReq, not as separate arguments as appPage does.
     */
    DataStoreDTO<FilePageRes> page(Pageable pageable, FilePageReq query, String tenantId);

    Boolean save(FileSaveReq request, String UserId);

    Boolean update(FileSaveReq request, String userId);

    /**
     * Deletes by a Set, so each id reaches the implementation only once.
     */
    Boolean delete(Set<Long> ids);

    FileDetailRes detail(Long id, String tenantId);
}

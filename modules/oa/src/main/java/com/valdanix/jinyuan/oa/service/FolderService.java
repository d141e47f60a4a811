/*
 * Declares folder calls: save and update share FolderSaveReq, delete takes an id set, and
 * folderTree returns FolderTreeRes nodes.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.Folder;
import com.valdanix.jinyuan.oa.dto.request.FolderSaveReq;
import com.valdanix.jinyuan.oa.dto.response.FolderTreeRes;

import java.util.List;
import java.util.Set;

/**
 * <p>
 * 文件夹 服务类
 * </p>
 */
public interface FolderService extends IService<Folder> {


    /**
     * Takes a single FolderSaveReq.
     */
    Boolean save(FolderSaveReq req);

    /**
     * Takes the same request type as save.
     */
    Boolean update(FolderSaveReq req);

    Boolean delete(Set<Long> ids);

    List<FolderTreeRes> folderTree();
}

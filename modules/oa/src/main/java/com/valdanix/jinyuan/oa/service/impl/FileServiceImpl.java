/*
 * Lists, counts, creates, updates, deletes and describes rows of the file library, where a row is
 * either a file (isFile YES, linked to a FileRecord by fId) or a folder entry (isFile NO, pointing
 * at a folder through folderCurId). The listing methods build a MyBatis-Plus query and fetch one
 * page. They then add staff names from the tenant's user list and size, suffix and URL from the
 * FileRecord rows matched by fId. folderList counts files per root folder on the thread pool,
 * including files in nested folders. Names are checked for uniqueness before insert and update,
 * and delete removes the linked FileRecord rows in the same transaction.
 */
package com.valdanix.jinyuan.oa.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.oa.domain.File;
import com.valdanix.jinyuan.oa.domain.FileRecord;
import com.valdanix.jinyuan.oa.domain.Folder;
import com.valdanix.jinyuan.oa.dto.FileBusinessDTO;
import com.valdanix.jinyuan.oa.dto.request.FilePageReq;
import com.valdanix.jinyuan.oa.dto.request.FileSaveReq;
import com.valdanix.jinyuan.oa.dto.response.BaseSelRes;
import com.valdanix.jinyuan.oa.dto.response.FileAppPageRes;
import com.valdanix.jinyuan.oa.dto.response.FileDetailRes;
import com.valdanix.jinyuan.oa.dto.response.FilePageRes;
import com.valdanix.jinyuan.oa.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.oa.enums.OperateEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.manager.UmsManagerService;
import com.valdanix.jinyuan.oa.mapper.FileMapper;
import com.valdanix.jinyuan.oa.service.FileRecordService;
import com.valdanix.jinyuan.oa.service.FileService;
import com.valdanix.jinyuan.oa.service.FolderService;
import com.valdanix.jinyuan.oa.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 文件实现
 */
@Service
@Slf4j
public class FileServiceImpl extends ServiceImpl<FileMapper, File> implements FileService {

    @Resource
    private FolderService folderService;

    /**
     * Runs one counting task per root folder in folderList.
     */
    @Resource
    private ThreadPoolTaskExecutor taskExecutor;

    /**
     * The service's own bean, used by the folderList tasks to run their count queries.
     */
    @Resource
    private FileService fileService;

    /**
     * Supplies the tenant's staff list and single user names for the listing and detail responses.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Holds the stored-file records that File rows reference through fId; ids are strings.
     */
    @Resource
    private FileRecordService fileRecordService;

    /**
     * Leading path segment for file URLs: a record curPath of "/a/b.pdf" becomes
     * "/jinyuan-file/a/b.pdf".
     */
    private static final String PREFIX = "jinyuan-file";

    /**
     * Returns a first entry "全部" holding the count of all file rows, with folder rows excluded,
     * then one entry per root folder with its own file count.
     */
    @Override
    public List<BaseSelRes> folderList() {
        List<BaseSelRes> resultList = new ArrayList<>();
        long allNum = this.count(Wrappers.<File>lambdaQuery().eq(File :: getIsFile, CommonJudgeEnum.YES.getType()));
        BaseSelRes res = new BaseSelRes();
        res.setName("全部");
        res.setValue(allNum);
        resultList.add(res);

        List<Folder> list = folderService.list();
        // Root folders have parentId 0; every other folder is a candidate descendant, matched
        // below by its parentPath.
        List<Folder> rootFolder = list.stream().filter(e -> e.getParentId().equals(0L)).collect(Collectors.toList());
        List<Folder> childFolder = list.stream().filter(e -> !e.getParentId().equals(0L)).collect(Collectors.toList());
        if (CollectionUtil.isNotEmpty(list)) {
            List<Future<BaseSelRes>> futures = new ArrayList<>();
            for (Folder folder : rootFolder) {
                Future<BaseSelRes> future = taskExecutor.submit(() -> {
                    BaseSelRes baseSelRes = new BaseSelRes();
                    List<Long> folderIds = new ArrayList<>();
                    folderIds.add(folder.getId());
                    // The id is wrapped in slashes so that root 5 matches a parentPath such as
                    // "/5/12/" but not "/15/", so files at every depth under the root are counted.
                    List<Folder> childList = childFolder.stream().filter(e -> e.getParentPath().contains("/" + folder.getId() + "/")).collect(Collectors.toList());
                    if (CollectionUtil.isNotEmpty(childList)) {
                        List<Long> childIds = childList.stream().map(Folder::getId).collect(Collectors.toList());
                        folderIds.addAll(childIds);
                    }
                    long fileCount = fileService.count(Wrappers.<File>lambdaQuery().in(File::getFolderId, folderIds).
                            eq(File :: getIsFile, CommonJudgeEnum.YES.getType()));
                    baseSelRes.setName(folder.getName());
                    baseSelRes.setValue(fileCount);
                    baseSelRes.setId(folder.getId());
                    return baseSelRes;
                });
                futures.add(future);
            }
            // Results are collected in submission order, so entries keep the order of the root
            // folders; a task that fails is logged and its folder is left out of the result.
            for (Future<BaseSelRes> f : futures) {
                try {
                    resultList.add(f.get());
                } catch (Exception e) {
                    log.error("查询文件数量报错，错误信息为{}", e.getMessage());
                }
            }
        }

        return resultList;
    }

    /**
     * Paging for the app side: the first request uses offset paging, and later requests pass the
     * createTime of the oldest row already shown and always read page 1 of strictly older rows.
     */
    @Override
    public DataStoreDTO<FileAppPageRes> appPage(Pageable pageable, Long id, LocalDateTime createTime,
                                                String tenantId, String name) {
        DataStoreDTO<FileAppPageRes> resultData = new DataStoreDTO<>();
        List<FileAppPageRes> dataList = new ArrayList<>();

        boolean ifFirst = true;
        long num = 0;
        // Pageable is zero-based and the MyBatis-Plus Page is one-based, so page 0 with size 10
        // becomes Page(1, 10).
        Page<File> page = new Page<>(pageable.getPageNumber() + 1L, pageable.getPageSize());
        QueryWrapper<File> queryWrapper = new QueryWrapper<>();
        // A second wrapper with the same filters but without the createTime bound, used only to
        // count the full result set on cursor requests.
        QueryWrapper<File> wrapper = new QueryWrapper<>();
        if (StringUtils.isNotEmpty(name)) {
            queryWrapper.lambda().like(File::getFileName, name);
            wrapper.lambda().like(File::getFileName, name);
        }
        if (id != null) {
            queryWrapper.lambda().and(l -> l.eq(File::getFolderId, id));
            wrapper.lambda().and(l -> l.eq(File::getFolderId, id));
        } else {
            queryWrapper.lambda().eq(File :: getIsFile, CommonJudgeEnum.YES.getType());
            wrapper.lambda().eq(File :: getIsFile, CommonJudgeEnum.YES.getType());
        }
        // A request for a page deeper than Constants.PAGE_NUM must carry a createTime, otherwise
        // END_TIME_NOT_NULL is thrown.
        if (Objects.isNull(createTime) && pageable.getPageNumber() > Constants.PAGE_NUM.intValue()) {
            throw new UnifiedException(UnifiedExceptionEnum.END_TIME_NOT_NULL);
        }

        if (Objects.nonNull(createTime)) {
            queryWrapper.lambda().lt(File::getCreateTime, createTime);
            ifFirst = false;
        }
        queryWrapper.lambda().orderByDesc(File::getCreateTime);
        if (!ifFirst) {
            // The createTime bound already skips the rows seen before, so an offset here would
            // skip them twice; the page is reset to 1.
            page = new Page<>(1L, pageable.getPageSize());
            wrapper.lambda().orderByDesc(File::getCreateTime);
            // The count ignores createTime, so a cursor request reports the same total as the
            // first request for as long as the data is unchanged.
            num = this.count(wrapper);
        }
        this.page(page, queryWrapper);
        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            Map<String, UserStaffDetailDTO> userMap = new HashMap<>(16);
            Map<String, FileRecord> recordMap = new HashMap<>(16);
            // Users and file records are loaded when any record on the page is a file.
            if (page.getRecords().stream().anyMatch(e -> e.getIsFile().equals(CommonJudgeEnum.YES.getType()))) {
                List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
                if (CollectionUtil.isNotEmpty(userList)) {
                    // Collectors.toMap rejects duplicate keys, so each staff id must appear only
                    // once in the tenant list.
                    userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, Function.identity())));
                }
                // Every row's fId is collected, folder rows included, and the records are looked
                // up in one IN query.
                Set<String> fids = page.getRecords().stream().map(File::getFId).collect(Collectors.toSet());
                List<FileRecord> recordList = fileRecordService.list(Wrappers.<FileRecord>lambdaQuery().in(FileRecord :: getId, fids));
                recordMap.putAll(recordList.stream().collect(Collectors.toMap(FileRecord::getId, Function.identity())));
            }

            // 组装列表
            page.getRecords().forEach( i -> {
                FileAppPageRes res = new FileAppPageRes();
                res.setName(i.getFileName());
                res.setCreateTime(i.getCreateTime());
                res.setIsFile(i.getIsFile());
                // 是否文件夹
                if (i.getIsFile().equals(CommonJudgeEnum.NO.getType())) {
                    // Only folder rows get an id, taken from folderCurId; file rows in this
                    // response carry no id.
                    res.setId(i.getFolderCurId());
                }
                // Staff names are set for folder rows as well as file rows, whenever the owner's
                // id appears in the map.
                if (!userMap.isEmpty() && userMap.containsKey(i.getUserId())) {
                    res.setUserName(userMap.get(i.getUserId()).getStaffName());
                }
                if (res.getIsFile().equals(CommonJudgeEnum.YES.getType()) && !recordMap.isEmpty() &&
                        recordMap.containsKey(i.getFId())) {
                    res.setFileSize(recordMap.get(i.getFId()).getFileSize());
                    // The record's curPath is appended to the prefix, so "/x/y.png" becomes
                    // "/jinyuan-file/x/y.png".
                    res.setFileUrl("/" + PREFIX + recordMap.get(i.getFId()).getCurPath());
                    res.setSuffix(recordMap.get(i.getFId()).getSuffix());
                }
                dataList.add(res);
            });
        }
        resultData.setRows(dataList);
        // A cursor request reports the separate count, because Page(1, size) with the time bound
        // would give only the number of older rows.
        if (!ifFirst) {
            resultData.setTotal(num);
        } else {
            resultData.setTotal(page.getTotal());
        }
        return resultData;
    }

    /**
     * Offset paging for the list view; when the user-name filter matches no staff, it returns at
     * once with no rows and no total set.
     */
    @Override
    public DataStoreDTO<FilePageRes> page(Pageable pageable, FilePageReq req, String tenantId) {
        DataStoreDTO<FilePageRes> resultData = new DataStoreDTO<>();
        List<FilePageRes> dataList = new ArrayList<>();
        Page<File> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<File> queryWrapper = new QueryWrapper<>();
        if (buildQueryWrapper(req, tenantId, queryWrapper)) {
            return resultData;
        }
        queryWrapper.lambda().orderByDesc(File :: getCreateTime);
        this.page(page, queryWrapper);
        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            Map<String, String> userMap = new HashMap<>(16);
            Map<String, FileRecord> fileMap = new HashMap<>(16);
            List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
            if (CollectionUtil.isNotEmpty(userList)) {
                userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName)));
            }
            // Only non-null fIds are collected, and the record query is skipped when there are
            // none, so no IN clause is ever built from an empty list.
            List<String> records = page.getRecords().stream().filter(e -> e.getFId() != null).map(File::getFId).collect(Collectors.toList());
            if (!records.isEmpty()) {
                List<FileRecord> fileRecords = fileRecordService.list(Wrappers.<FileRecord>lambdaQuery().in(FileRecord :: getId, records));
                if (CollectionUtil.isNotEmpty(fileRecords)) {
                    fileMap.putAll(fileRecords.stream().collect(Collectors.toMap(FileRecord::getId, Function.identity())));
                }
            }
            page.getRecords().forEach(i -> {
                FilePageRes res = new FilePageRes();
                res.setName(i.getFileName());
                res.setCreateTime(i.getCreateTime());
                // File rows expose their own id, description, stored-file data and owner name,
                // while folder rows expose only folderCurId as id.
                if (i.getIsFile().equals(CommonJudgeEnum.YES.getType())) {
                    res.setId(i.getId());
                    res.setFileDescription(i.getDescription());
                    if (!fileMap.isEmpty() && fileMap.containsKey(i.getFId())) {
                        FileBusinessDTO dto = new FileBusinessDTO();
                        BeanUtils.copyProperties(fileMap.get(i.getFId()), dto);
                        // The URL is built from curPath after the record's fields have been copied
                        // into the DTO.
                        dto.setFileUrl("/" + PREFIX + dto.getCurPath());
                        res.setFile(dto);
                    }
                    if (!userMap.isEmpty() && userMap.containsKey(i.getUserId())) {
                        res.setUserName(userMap.get(i.getUserId()));
                    }
                } else {
                    res.setId(i.getFolderCurId());
                }
                dataList.add(res);
            });
        }
        resultData.setRows(dataList);
        resultData.setTotal(page.getTotal());
        return resultData;
    }

    /**
     * Rejects a name already used by any row, file or folder, then stores the request as a file
     * row owned by userId.
     */
    @Override
    public Boolean save(FileSaveReq req, String userId) {
        File file = new File();
        validName(req.getFileName(), OperateEnum.ADD.getType(), null);
        BeanUtils.copyProperties(req, file);
        file.setUserId(userId);
        file.setIsFile(CommonJudgeEnum.YES.getType());
        return this.save(file);
    }

    /**
     * Requires an id that matches an existing row, and excludes that row from the name check so
     * the row can keep its current name.
     */
    @Override
    public Boolean update(FileSaveReq req, String userId) {
        if (req.getId() == null) {
            throw new UnifiedException("ID" + UnifiedExceptionEnum.NOT_EMPTY);
        }
        File file = this.getById(req.getId());
        if (file == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        validName(req.getFileName(),OperateEnum.UPD.getType(), req.getId());
        // Spring's copyProperties also copies null values, so any request field left unset clears
        // the matching stored field; the owner then becomes the updating user.
        BeanUtils.copyProperties(req, file);
        file.setUserId(userId);
        return this.updateById(file);
    }

    /**
     * Loads the rows to find their fIds, deletes the matching FileRecord rows and then the File
     * rows; any exception rolls back both deletes.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean delete(Set<Long> ids) {
        List<File> files = this.list(Wrappers.<File>lambdaQuery().in(File:: getId, ids));
        if (CollectionUtil.isNotEmpty(files)) {
            Set<String> fids = files.stream().map(File::getFId).collect(Collectors.toSet());
            fileRecordService.remove(Wrappers.<FileRecord>lambdaQuery().in(FileRecord :: getId, fids));
        }
        // Ids that match no row cause no record deletion, and removeByIds alone runs for them.
        return this.removeByIds(ids);
    }

    /**
     * Throws DATA_EMPTY for an unknown id; otherwise returns the row's fields with the stored-file
     * data, the owner's name and the folder name, each added only when it can be found.
     */
    @Override
    public FileDetailRes detail(Long id, String tenantId) {
        FileDetailRes result = new FileDetailRes();
        File file = this.getById(id);
        if (file == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        BeanUtils.copyProperties(file, result);
        FileRecord record = fileRecordService.getById(file.getFId());
        if (record != null) {
            FileBusinessDTO dto = new FileBusinessDTO();
            // Unlike the listing methods, no fileUrl is built here; only the record's own fields
            // are copied.
            BeanUtils.copyProperties(record, dto);
            result.setFile(dto);
        }
        result.setUserName(umsManagerService.getUserNameById(tenantId, file.getUserId()));
        Folder folder = folderService.getById(file.getFolderId());
        if (folder != null && StringUtils.isNotEmpty(folder.getName())) {
            result.setFolderName(folder.getName());
        }

        return result;
    }

    /**
     * 名称不能重复
     * @param fileName fileName
     * @param operate operate
     * @param id id
     */
    private void validName(String fileName, int operate, Long id) {
        QueryWrapper<File> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(File :: getFileName, fileName);
        // On update the row's own id is excluded; on add, any row with an equal name makes the
        // count positive and raises NAME_REPEAT.
        if (operate == OperateEnum.UPD.getType()) {
            queryWrapper.lambda().ne(File :: getId, id);
        }
        long num = this.count(queryWrapper);
        if (num > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.NAME_REPEAT);
        }
    }

    /**
     * 组装分页查询条件，按用户名筛选无匹配用户时返回true
     * @param req req
     * @param tenantId tenantId
     * @param queryWrapper queryWrapper
     * @return boolean
     */
    private boolean buildQueryWrapper(FilePageReq req, String tenantId, QueryWrapper<File> queryWrapper) {
        boolean flag = false;
        // With a folder id, that folder's rows are listed; without one, only files, across all
        // folders, as in appPage.
        if (req.getId() != null) {
            queryWrapper.lambda().and(l -> l.eq(File::getFolderId, req.getId()));
        } else {
            queryWrapper.lambda().eq(File :: getIsFile, CommonJudgeEnum.YES.getType());
        }
        // Staff names are matched by substring within the tenant; if the tenant list is empty, no
        // user condition is added at all and rows from every owner stay in the result.
        if (StringUtils.isNotEmpty(req.getUserName())) {
            List<UserStaffDetailDTO> list = umsManagerService.usersByTenantId(tenantId);
            if (CollectionUtil.isNotEmpty(list)) {
                Set<String> userIds = list.stream().filter(e -> e.getStaffName().contains(req.getUserName())).
                        map(UserStaffDetailDTO::getId).collect(Collectors.toSet());
                if (!userIds.isEmpty()) {
                    queryWrapper.lambda().in(File :: getUserId, userIds);
                } else {
                    // Users exist but none match, so no row can match either; the caller returns
                    // an empty result without running the page query.
                    flag = true;
                }
            }
        }
        // Both time bounds are inclusive: startTime uses >= and endTime uses <= on createTime.
        if (req.getStartTime() != null) {
            queryWrapper.lambda().ge(File :: getCreateTime, req.getStartTime());
        }
        if (req.getEndTime() != null) {
            queryWrapper.lambda().le(File :: getCreateTime, req.getEndTime());
        }
        // The file name is matched by substring, through SQL LIKE.
        if (StringUtils.isNotEmpty(req.getName())) {
            queryWrapper.lambda().like(File :: getFileName, req.getName());
        }

        return flag;
    }

}

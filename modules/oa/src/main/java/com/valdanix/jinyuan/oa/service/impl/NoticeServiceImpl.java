/*
 * Manages notices through MyBatis-Plus: paged lists for admin and app views, create, update,
 * delete, publish, withdraw, pinning, detail views that record reads, and counts. Visibility
 * depends on NoticeInvisibleOrg rows: loadQuery drops any notice that lists the caller's org as
 * invisible, using the org id or the department id when the org id is empty. Saving, updating or
 * publishing with published status works out recipients in getUserInfo from the publish scope and
 * org lists, then sends messages on the task executor. createCode builds each notice code under a
 * distributed lock, using a daily counter kept in Redis.
 */
package com.valdanix.jinyuan.oa.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDetailDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.oa.domain.Notice;
import com.valdanix.jinyuan.oa.domain.NoticeInvisibleOrg;
import com.valdanix.jinyuan.oa.domain.NoticeReadRecord;
import com.valdanix.jinyuan.oa.dto.FileBusinessDTO;
import com.valdanix.jinyuan.oa.dto.request.NoticePageReq;
import com.valdanix.jinyuan.oa.dto.request.NoticeSaveReq;
import com.valdanix.jinyuan.oa.dto.request.ToppingSetReq;
import com.valdanix.jinyuan.oa.dto.response.NoticeDetailRes;
import com.valdanix.jinyuan.oa.dto.response.NoticePageRes;
import com.valdanix.jinyuan.oa.enums.BusinessTypeEnum;
import com.valdanix.jinyuan.oa.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.message.enums.MsgContentTypeEnum;
import com.valdanix.jinyuan.oa.enums.NewsStatusEnum;
import com.valdanix.jinyuan.oa.enums.NoticeScopeEnum;
import com.valdanix.jinyuan.oa.enums.OperateEnum;
import com.valdanix.jinyuan.oa.enums.PublishScopeEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.manager.FileHelper;
import com.valdanix.jinyuan.oa.manager.MessageHelper;
import com.valdanix.jinyuan.oa.manager.UmsManagerService;
import com.valdanix.jinyuan.oa.mapper.NoticeMapper;
import com.valdanix.jinyuan.oa.service.NoticeInvisibleOrgService;
import com.valdanix.jinyuan.oa.service.NoticeReadRecordService;
import com.valdanix.jinyuan.oa.service.NoticeService;
import com.valdanix.jinyuan.oa.util.DistributedLock;

import jakarta.annotation.Resource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 公告管理服务实现类
 *
 */
@Service
public class NoticeServiceImpl extends ServiceImpl<NoticeMapper, Notice> implements NoticeService {

    /**
     * Gives the tenant's full user and org lists and looks up single user and org names by id;
     * listing, loadData and recipient selection all use it.
     */
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private NoticeInvisibleOrgService noticeInvisibleOrgService;
    @Resource
    private NoticeReadRecordService noticeReadRecordService;
    @Resource
    private RedisTemplate redisTemplate;
    @Resource
    private FileHelper fileHelper;
    /**
     * Runs work off the request thread: choosing recipients, sending messages, and recording reads
     * with page-view increments.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;
    @Resource
    private MessageHelper messageHelper;

    /**
     * Sequence numbers below this are zero-padded to three digits; from 100 up they are appended
     * as they are, so the numeric part has at least three digits.
     */
    private final static Integer MAX_VAL = 100;
    /**
     * Fixed prefix of every generated code; createCode's database fallback splits the last code on
     * "-" to find the part after it.
     */
    private final static String NOTICES_PREFIX = "GGGL-";
    /**
     * Used as both the distributed-lock key and the Redis key that holds today's sequence counter.
     */
    private final static String NOTICE_KEY = "NOTICE_CODE";

    /**
     * Admin list for one status: filters and visibility come from buildQueryWrapper, sorting
     * depends on the status, and creator and org names are filled from tenant-wide lookups.
     */
    @Override
    public DataStoreDTO<NoticePageRes> page(Pageable pageable, NoticePageReq req, UserStaffDetailDTO userInfo) {
        DataStoreDTO<NoticePageRes> resultData = new DataStoreDTO<>();
        List<NoticePageRes> dataList = new ArrayList<>();
        // Spring's Pageable counts pages from 0 and MyBatis-Plus counts from 1, so request page 0
        // becomes page 1 here.
        Page<Notice> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<Notice> queryWrapper = new QueryWrapper<>();
        // The caller's org is the org id, or the department id when that is empty; the same
        // fallback is used throughout this class.
        buildQueryWrapper(req, StringUtils.isNotEmpty(userInfo.getOrgId()) ? userInfo.getOrgId() : userInfo.getDepartmentId(), queryWrapper);
        // req.getStatus() is called directly, so a status is required. Published notices sort
        // pinned first and then newest publish time, drafts by newest creation, withdrawn by
        // newest publish time; any other status gets no order.
        if (req.getStatus().equals(NewsStatusEnum.PUBLISHED.getType())) {
            queryWrapper.lambda().orderByDesc(Notice::getIsTopping).orderByDesc(Notice::getPublishTime);
        } else if (req.getStatus().equals(NewsStatusEnum.DRAFT.getType())) {
            queryWrapper.lambda().orderByDesc(Notice::getCreateTime);
        } else if (req.getStatus().equals(NewsStatusEnum.UNPUBLISHED.getType())) {
            queryWrapper.lambda().orderByDesc(Notice::getPublishTime);
        }
        // Fills the page's records and total in place; the total comes from a count query that
        // uses the same conditions.
        this.page(page, queryWrapper);
        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            Map<String, String> userMap = new HashMap<>(16);
            Map<String, String> orgMap = new HashMap<>(16);
            // Users and orgs are fetched once per page instead of once per row. Collectors.toMap
            // throws on a duplicate id and on a null name, so those would fail the whole listing.
            List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(userInfo.getTenantId());
            if (CollectionUtil.isNotEmpty(userList)) {
                userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName)));
            }
            List<DeptOrgDetailDTO> orgList = umsManagerService.orgsByTenantId(userInfo.getTenantId());
            if (CollectionUtil.isNotEmpty(orgList)) {
                orgMap.putAll(orgList.stream().collect(Collectors.toMap(DeptOrgDetailDTO::getId, DeptOrgDetailDTO::getName)));
            }
            page.getRecords().forEach(i -> {
                NoticePageRes res = new NoticePageRes();
                BeanUtils.copyProperties(i, res);
                String userId;
                String orgId;
                // A draft row shows who created it; every other status shows the publisher
                // recorded on the notice.
                if (i.getStatus().equals(NewsStatusEnum.DRAFT.getType())) {
                    userId = i.getCreator();
                    orgId = i.getCreateOrg();
                } else {
                    userId = i.getUserId();
                    orgId = i.getOrgId();
                }
                // Ids missing from the lookup maps leave the name fields unset instead of failing.
                if (StringUtils.isNotEmpty(userId) && !userMap.isEmpty() && userMap.containsKey(userId)) {
                    res.setUserName(userMap.get(userId));
                }
                if (StringUtils.isNotEmpty(orgId) && !orgMap.isEmpty() && orgMap.containsKey(orgId)) {
                    res.setOrgName(orgMap.get(orgId));
                }
                dataList.add(res);
            });
        }
        resultData.setRows(dataList);
        resultData.setTotal(page.getTotal());
        return resultData;
    }

    /**
     * Creates a notice. Validation, field copying and code generation come first, then the notice
     * is pinned off and stamped with the caller as publisher. It is inserted, its invisible-org
     * rows follow, and messages go out afterwards when it is published.
     */
    @Override
    public Boolean save(NoticeSaveReq req, UserStaffDetailDTO userInfo) {
        Notice dto = new Notice();
        checkValidate(userInfo, req);
        // loadData can replace req.invisibleOrgs, for example with the complement of the scope
        // orgs, so it must run before the invisible-org rows are built from that list.
        loadData(dto, req, userInfo, OperateEnum.ADD.getType());
        dto.setCode(createCode());
        dto.setIsTopping(CommonJudgeEnum.NO.getType());
        // The publisher fields are set even for drafts; loadData sets them as well when the status
        // is published.
        dto.setUserId(userInfo.getId());
        dto.setOrgId(StringUtils.isNotEmpty(userInfo.getOrgId()) ? userInfo.getOrgId() : userInfo.getDepartmentId());
        // The insert assigns the notice id, which the invisible-org rows below and later messages
        // depend on.
        boolean flag = this.save(dto);
        if (CollectionUtil.isNotEmpty(req.getInvisibleOrgs())) {
            List<NoticeInvisibleOrg> orgs = new ArrayList<>();
            req.getInvisibleOrgs().forEach(i -> {
                NoticeInvisibleOrg org = new NoticeInvisibleOrg();
                org.setNoticeId(dto.getId());
                org.setOrgId(i);
                orgs.add(org);
            });
            // When invisible orgs exist, the result becomes the batch insert's outcome, so a
            // failed batch stops the messages.
            flag = noticeInvisibleOrgService.saveBatch(orgs);
        }
        if (flag && req.getStatus().equals(NewsStatusEnum.PUBLISHED.getType())) {
            // Recipient lookup and sending run on the executor, so the call returns before any
            // messages are built.
            executor.execute(() -> {
                // 人员
                List<UserStaffDetailDTO> users = getUserInfo(req.getPublishScope(), userInfo.getTenantId(), req.getScopeOrgs(), req.getInvisibleOrgs());
                // 消息发送
                sendMsg(dto, users);
            });
        }
        return flag;
    }

    /**
     * Updates a notice inside one transaction. It throws DATA_EMPTY when the id is unknown, then
     * validates and copies fields without touching creator fields. It replaces the invisible-org
     * rows and resends messages whenever the saved status is published.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean update(NoticeSaveReq req, UserStaffDetailDTO userInfo) {
        Notice dto = this.getById(req.getId());
        if (dto == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        } else {
            checkValidate(userInfo, req);
            loadData(dto, req, userInfo, OperateEnum.UPD.getType());
            boolean flag = this.updateById(dto);
            if (flag) {
                // All old invisible-org rows are deleted before the new ones are inserted, so the
                // stored set matches the request; an empty request list leaves none.
                noticeInvisibleOrgService.remove(Wrappers.<NoticeInvisibleOrg>lambdaQuery().eq(NoticeInvisibleOrg::getNoticeId, req.getId()));
                if (CollectionUtil.isNotEmpty(req.getInvisibleOrgs())) {
                    List<NoticeInvisibleOrg> orgs = new ArrayList<>();
                    req.getInvisibleOrgs().forEach(i -> {
                        NoticeInvisibleOrg org = new NoticeInvisibleOrg();
                        org.setNoticeId(dto.getId());
                        org.setOrgId(i);
                        orgs.add(org);
                    });
                    flag = noticeInvisibleOrgService.saveBatch(orgs);
                }
                // Saving a notice that is already published sends the messages again to everyone
                // in the current scope.
                if (flag && req.getStatus().equals(NewsStatusEnum.PUBLISHED.getType())) {
                    executor.execute(() -> {
                        // 人员
                        List<UserStaffDetailDTO> users = getUserInfo(req.getPublishScope(), userInfo.getTenantId(), req.getScopeOrgs(), req.getInvisibleOrgs());
                        // 消息发送
                        sendMsg(dto, users);
                    });
                }
            }
            return flag;
        }
    }

    /**
     * Removes invisible-org rows and read records for the given ids before the notices themselves,
     * all in one transaction so a failure undoes every step.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean delete(Set<Long> ids) {
        noticeInvisibleOrgService.remove(Wrappers.<NoticeInvisibleOrg>lambdaQuery().in(NoticeInvisibleOrg::getNoticeId, ids));
        noticeReadRecordService.remove(Wrappers.<NoticeReadRecord>lambdaQuery().in(NoticeReadRecord::getNoticeId, ids));
        return this.removeByIds(ids);
    }

    /**
     * Admin detail; shares loadDetailData with appDetail, so opening a notice here also counts as
     * a read.
     */
    @Override
    public NoticeDetailRes detail(Long id, UserStaffDetailDTO userInfo) {
        return loadDetailData(id, userInfo);
    }

    /**
     * Marks the notice published now, with the caller as publisher, then sends messages in the
     * background. Scope data is rebuilt from what is stored instead of from a request.
     */
    @Override
    public Boolean publish(Long id, UserStaffDetailDTO userInfo) {
        Notice notice = this.getById(id);
        if (notice == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        } else {
            notice.setStatus(NewsStatusEnum.PUBLISHED.getType());
            notice.setPublishTime(LocalDateTime.now());
            notice.setUserId(userInfo.getId());
            notice.setOrgId(StringUtils.isNotEmpty(userInfo.getOrgId()) ? userInfo.getOrgId() : userInfo.getDepartmentId());
            boolean flag = this.updateById(notice);
            if (flag) {
                executor.execute(() -> {
                    List<String> invisibleOrgIds = new ArrayList<>();
                    // Only the partially-invisible scope needs the stored invisible orgs; the
                    // partially-visible filter in getUserInfo reads only the scope orgs.
                    if (notice.getPublishScope().equals(PublishScopeEnum.PARTIALLY_INVISIBLE.getType())) {
                        List<NoticeInvisibleOrg> noticeInvisibleOrgs = noticeInvisibleOrgService.list(Wrappers.<NoticeInvisibleOrg>lambdaQuery()
                                .eq(NoticeInvisibleOrg::getNoticeId, notice.getId()));
                        if (CollectionUtil.isNotEmpty(noticeInvisibleOrgs)) {
                            invisibleOrgIds.addAll(noticeInvisibleOrgs.stream().map(NoticeInvisibleOrg::getOrgId).collect(Collectors.toList()));
                        }
                    }
                    // 人员
                    List<String> scopeOrgIds = StringUtils.isEmpty(notice.getScopeOrg()) ? new ArrayList<String>() : Arrays.asList(notice.getScopeOrg().split(","));
                    // scopeOrg is the comma-joined list that loadData wrote; an empty value gives
                    // an empty list, so a partially-visible notice then reaches nobody.
                    List<UserStaffDetailDTO> users = getUserInfo(notice.getPublishScope(), userInfo.getTenantId(), scopeOrgIds, invisibleOrgIds);
                    // 消息发送
                    sendMsg(notice, users);
                });
            }
            return flag;
        }
    }

    /**
     * Withdraws a notice: sets the status and unpins it, and keeps the publish time and publisher.
     * No messages are sent.
     */
    @Override
    public Boolean unPublish(Long id, UserStaffDetailDTO userInfo) {
        Notice notice = this.getById(id);
        if (notice == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        } else {
            notice.setStatus(NewsStatusEnum.UNPUBLISHED.getType());
            // 收回自动取消置顶
            notice.setIsTopping(CommonJudgeEnum.NO.getType());
            return this.updateById(notice);
        }
    }

    /**
     * Sets the pin flag to the requested value with no check on the notice's status; it throws
     * DATA_EMPTY for an unknown id.
     */
    @Override
    public Boolean topping(ToppingSetReq req) {
        Notice notice = this.getById(req.getId());
        if (notice == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        } else {
            notice.setIsTopping(req.getIsTopping());
            return this.updateById(notice);
        }
    }

    /**
     * App list: only published notices the caller's org may see, with an optional title match,
     * pinned first and then newest published.
     */
    @Override
    public DataStoreDTO<NoticePageRes> appPage(Pageable pageable, NoticePageReq req, UserStaffDetailDTO userInfo) {
        DataStoreDTO<NoticePageRes> resultData = new DataStoreDTO<>();
        List<NoticePageRes> dataList = new ArrayList<>();
        Page<Notice> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<Notice> queryWrapper = new QueryWrapper<>();
        // Visibility is applied here directly, because this path does not use buildQueryWrapper.
        loadQuery(queryWrapper, StringUtils.isNotEmpty(userInfo.getOrgId()) ? userInfo.getOrgId() : userInfo.getDepartmentId());
        queryWrapper.lambda().eq(Notice::getStatus, NewsStatusEnum.PUBLISHED.getType());
        if (StringUtils.isNotEmpty(req.getTitle())) {
            queryWrapper.lambda().like(Notice::getTitle, req.getTitle());
        }
        queryWrapper.lambda().orderByDesc(Notice::getIsTopping).orderByDesc(Notice::getPublishTime);
        this.page(page, queryWrapper);
        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            Map<String, String> userMap = new HashMap<>(16);
            Map<String, String> orgMap = new HashMap<>(16);
            List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(userInfo.getTenantId());
            if (CollectionUtil.isNotEmpty(userList)) {
                userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName)));
            }
            List<DeptOrgDetailDTO> orgList = umsManagerService.orgsByTenantId(userInfo.getTenantId());
            if (CollectionUtil.isNotEmpty(orgList)) {
                orgMap.putAll(orgList.stream().collect(Collectors.toMap(DeptOrgDetailDTO::getId, DeptOrgDetailDTO::getName)));
            }
            page.getRecords().forEach(i -> {
                NoticePageRes res = new NoticePageRes();
                BeanUtils.copyProperties(i, res);
                String userId;
                String orgId;
                if (i.getStatus().equals(NewsStatusEnum.DRAFT.getType())) {
                    userId = i.getCreator();
                    orgId = i.getCreateOrg();
                } else {
                    userId = i.getUserId();
                    orgId = i.getOrgId();
                }
                if (StringUtils.isNotEmpty(userId) && !userMap.isEmpty() && userMap.containsKey(userId)) {
                    res.setUserName(userMap.get(userId));
                }
                if (StringUtils.isNotEmpty(orgId) && !orgMap.isEmpty() && orgMap.containsKey(orgId)) {
                    res.setOrgName(orgMap.get(orgId));
                }
                dataList.add(res);
            });
        }
        resultData.setRows(dataList);
        resultData.setTotal(page.getTotal());
        return resultData;
    }

    /**
     * App detail; it behaves the same as detail, including recording the read.
     */
    @Override
    public NoticeDetailRes appDetail(Long id, UserStaffDetailDTO userInfo) {
        return loadDetailData(id, userInfo);
    }

    /**
     * Counts notices with the given status that the caller's org can see, using the same exclusion
     * as the lists.
     */
    @Override
    public Long totalNum(Integer status, UserStaffDetailDTO userInfo) {
        String orgId = StringUtils.isNotEmpty(userInfo.getOrgId()) ? userInfo.getOrgId() : userInfo.getDepartmentId();
        QueryWrapper<Notice> queryWrapper = new QueryWrapper<>();
        loadQuery(queryWrapper, orgId);
        queryWrapper.lambda().eq(Notice::getStatus, status);
        return this.count(queryWrapper);
    }

    /**
     * Builds the detail view. It copies the notice, turns its comma-separated attachment ids into
     * file records and resolves publisher and org names. In the background it records a first read
     * for this user and adds one page view.
     */
    private NoticeDetailRes loadDetailData(Long id, UserStaffDetailDTO userInfo) {
        NoticeDetailRes result = new NoticeDetailRes();
        Notice dto = this.getById(id);
        if (dto == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        } else {
            BeanUtils.copyProperties(dto, result);
            if (StringUtils.isNotEmpty(dto.getAttachments())) {
                List<String> files = Arrays.asList(dto.getAttachments().split(","));
                List<FileBusinessDTO> filesDto = fileHelper.getFiles(files);
                result.setFiles(filesDto);
            }
            if (StringUtils.isNotEmpty(dto.getUserId())) {
                // Names are resolved for the publisher fields only, even on drafts, where the list
                // view shows the creator instead.
                result.setUserName(umsManagerService.getUserNameById(userInfo.getTenantId(), dto.getUserId()));
            }
            if (StringUtils.isNotEmpty(dto.getOrgId())) {
                result.setOrgName(umsManagerService.getOrgNameById(userInfo.getTenantId(), dto.getOrgId()));
            }
            executor.execute(() -> {
                // One read record per user and notice: a repeat visit finds num greater than 0 and
                // changes nothing, so page views count distinct readers.
                long num = noticeReadRecordService.count(Wrappers.<NoticeReadRecord>lambdaQuery()
                        .eq(NoticeReadRecord::getNoticeId, id).eq(NoticeReadRecord::getUserId, userInfo.getId()));
                if (num == 0) {
                    NoticeReadRecord record = new NoticeReadRecord();
                    record.setNoticeId(id);
                    record.setUserId(userInfo.getId());
                    noticeReadRecordService.save(record);
                    // 成功浏览后增加
                    dto.setPageView(dto.getPageView() == null ? 1 : dto.getPageView() + 1);
                    this.updateById(dto);
                }
            });
            return result;
        }
    }

    /**
     * 生成code
     */
    private String createCode() {
        // Builds a code of the form GGGL-yyyyMMdd plus a sequence number. Callers wait on a
        // distributed lock polled every 100 ms, and the sequence comes from Redis, or from today's
        // newest notice when the key is missing. Any UnifiedException is rethrown with its
        // message; any other failure, including an interrupted sleep or an unparsable stored code,
        // becomes GET_CODE_FAIL.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            // The loop spins until the lock is acquired, which serialises counter
            // read-increment-write across instances and stops two notices getting the same number.
            boolean flag = DistributedLock.getLock(NOTICE_KEY, "1", 30);
            while (!flag) {
                Thread.sleep(100);
                flag = DistributedLock.getLock(NOTICE_KEY, "1", 30);
            }
            Object idObj = redisTemplate.opsForValue().get(NOTICE_KEY);
            LocalDateTime now = LocalDateTime.now();
            int idNum;
            // A missing key means no code has been issued today since the key expired, so the
            // number is rebuilt from notices created between 00:00:00 and 23:59:59 today, newest
            // id first.
            if (idObj == null) {
                List<Notice> newsList = this.list(Wrappers.<Notice>lambdaQuery()
                        .ge(Notice::getCreateTime, LocalDateTime.now().withHour(0).withMinute(0).withSecond(0))
                        .le(Notice::getCreateTime, LocalDateTime.now().withHour(23).withMinute(59).withSecond(59))
                        .orderByDesc(Notice::getId));
                if (CollectionUtils.isEmpty(newsList)) {
                    idNum = 1;
                } else {
                    String code = newsList.get(0).getCode();
                    // 跳过编号中的日期部分（yyyyMMdd）
                    idNum = Integer.parseInt(code.split("-")[1].substring(8)) + 1;
                }
            } else {
                idNum = Integer.parseInt(idObj.toString()) + 1;
            }
            // The counter expires at the end of the current day, so tomorrow's first code falls
            // back to the database query, finds no notices for that day and starts again at 1.
            redisTemplate.opsForValue().set(NOTICE_KEY, idNum, Duration.between(now, LocalDateTime.of(LocalDate.now(), LocalTime.MAX)).toMillis(), TimeUnit.MILLISECONDS);
            // 释放锁
            DistributedLock.releaseLock(NOTICE_KEY, "1");
            // The date part comes from the time captured on entry, before any wait for the lock.
            String code = NOTICES_PREFIX + sdf.format(date);
            if (idNum < MAX_VAL) {
                // E.g. 7 gives "007", so the code ends in yyyyMMdd007; 123 is appended as "123",
                // and 1000 makes the suffix four digits.
                code += String.format("%03d", idNum);
            } else {
                code += idNum;
            }
            return code;
        } catch (UnifiedException e1) {
            throw new UnifiedException(e1.getMessage());
        } catch (Exception e) {
            throw new UnifiedException(UnifiedExceptionEnum.GET_CODE_FAIL);
        }
    }

    /**
     * 数据赋值
     */
    private void loadData(Notice dto, NoticeSaveReq req, UserStaffDetailDTO userInfoDto, Integer operate) {
        // Copies request fields onto the entity and stamps publish time and publisher when the
        // status is published, creator fields only on ADD. Files and scope orgs are stored as
        // comma-joined strings. It also rewrites req.invisibleOrgs from the publish scope, and
        // callers rely on that for the rows they save.
        BeanUtils.copyProperties(req, dto);
        if (req.getStatus().equals(NewsStatusEnum.PUBLISHED.getType())) {
            dto.setPublishTime(LocalDateTime.now());
            dto.setUserId(userInfoDto.getId());
            dto.setOrgId(StringUtils.isNotEmpty(userInfoDto.getOrgId()) ? userInfoDto.getOrgId() : userInfoDto.getDepartmentId());
        }
        if (operate.equals(OperateEnum.ADD.getType())) {
            dto.setCreator(userInfoDto.getId());
            dto.setCreateOrg(StringUtils.isNotEmpty(userInfoDto.getOrgId()) ? userInfoDto.getOrgId() : userInfoDto.getDepartmentId());
        }
        // An empty file or scope-org list skips these setters, so they never write an empty
        // string.
        if (CollectionUtil.isNotEmpty(req.getFiles())) {
            dto.setAttachments(String.join(",", req.getFiles()));
        }
        if (CollectionUtil.isNotEmpty(req.getScopeOrgs())) {
            dto.setScopeOrg(String.join(",", req.getScopeOrgs()));
        }
        // Partially visible: the invisible orgs are every tenant org not in the scope list, e.g.
        // tenant orgs A, B, C with scope [A] give [B, C]; if the tenant has no orgs, the request's
        // own list is kept.
        if (req.getPublishScope().equals(PublishScopeEnum.PARTIALLY_VISIBLE.getType())) {
            List<DeptOrgDetailDTO> orgs = umsManagerService.orgsByTenantId(userInfoDto.getTenantId());
            if (CollectionUtil.isNotEmpty(orgs)) {
                List<String> orgIds = orgs.stream().map(DeptOrgDetailDTO::getId).collect(Collectors.toList());
                List<String> invisibleOrgIds = orgIds.stream().filter(e -> !req.getScopeOrgs().contains(e)).collect(Collectors.toList());
                req.setInvisibleOrgs(invisibleOrgIds);
            }
        } else if (req.getPublishScope().equals(PublishScopeEnum.PARTIALLY_INVISIBLE.getType())) {
            // Partially invisible: the chosen scope orgs are the invisible ones.
            req.setInvisibleOrgs(req.getScopeOrgs());
        }
    }

    /**
     * 校验
     */
    private void checkValidate(UserStaffDetailDTO userInfoDto, NoticeSaveReq req) {
        // Requires a user id and an org or department id, and requires scope orgs whenever the
        // scope is not PUBLIC. A phone number is optional; when given, it must be 11 digits
        // starting with 1, so a 10-digit value or one starting with 2 is rejected.
        if (StringUtils.isEmpty(userInfoDto.getId())) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(StringUtils.isNotEmpty(userInfoDto.getOrgId()) ? userInfoDto.getOrgId() : userInfoDto.getDepartmentId())) {
            throw new UnifiedException(UnifiedExceptionEnum.ORG_EMPTY);
        }
        // 发布范围--部分可见
        if (req.getPublishScope().equals(NoticeScopeEnum.PART_VISIBLE.getType())) {
            // 且不可见部门为空
            if (CollectionUtil.isEmpty(req.getScopeOrgs())) {
                throw new UnifiedException("不可见部门" + UnifiedExceptionEnum.NOT_EMPTY);
            }
        }
        if (!req.getPublishScope().equals(NoticeScopeEnum.PUBLIC.getType()) && CollectionUtil.isEmpty(req.getScopeOrgs())) {
            throw new UnifiedException("范围选择部门" + UnifiedExceptionEnum.NOT_EMPTY);
        }
        if (!org.springframework.util.StringUtils.isEmpty(req.getPhone()) && !req.getPhone().matches("1[0-9]{10}")) {
            throw new UnifiedException(UnifiedExceptionEnum.PHONE_ERROR);
        }
    }

    /**
     * 构建查询条件
     */
    private void buildQueryWrapper(NoticePageReq req, String orgId, QueryWrapper<Notice> queryWrapper) {
        // Status always matches exactly, and the title is a substring match. The time range
        // applies to creation time for drafts and publish time otherwise, with both bounds
        // inclusive. Pin flag and publish scope filter only when given, and the visibility
        // exclusion comes last.
        queryWrapper.lambda().eq(Notice::getStatus, req.getStatus());
        if (StringUtils.isNotEmpty(req.getTitle())) {
            queryWrapper.lambda().like(Notice::getTitle, req.getTitle());
        }
        if (req.getStartTime() != null) {
            if (req.getStatus().equals(NewsStatusEnum.DRAFT.getType())) {
                queryWrapper.lambda().ge(Notice::getCreateTime, req.getStartTime());
            } else {
                queryWrapper.lambda().ge(Notice::getPublishTime, req.getStartTime());
            }
        }
        if (req.getEndTime() != null) {
            if (req.getStatus().equals(NewsStatusEnum.DRAFT.getType())) {
                queryWrapper.lambda().le(Notice::getCreateTime, req.getEndTime());
            } else {
                queryWrapper.lambda().le(Notice::getPublishTime, req.getEndTime());
            }
        }
        if (req.getIsTopping() != null) {
            queryWrapper.lambda().eq(Notice::getIsTopping, req.getIsTopping());
        }
        if (req.getPublishScope() != null) {
            queryWrapper.lambda().eq(Notice::getPublishScope, req.getPublishScope());
        }
        loadQuery(queryWrapper, orgId);
    }

    /**
     * 加载查询过程
     */
    private void loadQuery(QueryWrapper<Notice> queryWrapper, String orgId) {
        // Gets the ids of every notice that lists orgId as invisible and adds NOT IN on them; with
        // no such rows no condition is added, so every notice stays visible.
        List<NoticeInvisibleOrg> list = noticeInvisibleOrgService.list(Wrappers.<NoticeInvisibleOrg>lambdaQuery().eq(NoticeInvisibleOrg::getOrgId, orgId));
        if (CollectionUtil.isNotEmpty(list)) {
            Set<Long> noticeIds = list.stream().map(NoticeInvisibleOrg::getNoticeId).collect(Collectors.toSet());
            queryWrapper.lambda().notIn(Notice::getId, noticeIds);
        }
    }

    /**
     * 获取人员
     */
    private List<UserStaffDetailDTO> getUserInfo(int publishScope, String tenantId, List<String> visibleOrgIds, List<String> invisibleOrgIds) {
        // Picks recipients from all tenant users by scope. OPEN takes everyone, PARTIALLY_VISIBLE
        // keeps users whose org or department is in visibleOrgIds, and PARTIALLY_INVISIBLE drops
        // those in invisibleOrgIds. Any other scope value returns an empty list, so no messages
        // are sent.
        List<UserStaffDetailDTO> staffInfos = new ArrayList<>();
        List<UserStaffDetailDTO> allUsers = umsManagerService.usersByTenantId(tenantId);
        if (publishScope == PublishScopeEnum.OPEN.getType()) {
            staffInfos.addAll(allUsers);
        } else if (publishScope == PublishScopeEnum.PARTIALLY_VISIBLE.getType()) {
            staffInfos.addAll(allUsers.stream().filter(e ->
                    visibleOrgIds.contains(StringUtils.isNotEmpty(e.getOrgId()) ? e.getOrgId() : e.getDepartmentId())
            ).collect(Collectors.toList()));
        } else if (publishScope == PublishScopeEnum.PARTIALLY_INVISIBLE.getType()) {
            staffInfos.addAll(allUsers.stream().filter(e ->
                    !invisibleOrgIds.contains(StringUtils.isNotEmpty(e.getOrgId()) ? e.getOrgId() : e.getDepartmentId())
            ).collect(Collectors.toList()));
        }
        return staffInfos;
    }

    /**
     * 发送消息
     */
    private void sendMsg(Notice dto, List<UserStaffDetailDTO> staffInfos) {
        // Callers already run on the executor, so this queues a second task. It builds one unread
        // business message per recipient, with the notice id as content, and sends them in one
        // batch; an empty or null list sends nothing.
        executor.execute(() -> {
            if (CollUtil.isNotEmpty(staffInfos)) {
                List<MessageDTO> messageList = new ArrayList<>();
                staffInfos.forEach(i -> {
                    MessageDTO message = new MessageDTO();
                    message.setBusinessType(BusinessTypeEnum.NOTICE.getType());
                    message.setTitle(dto.getTitle());
                    message.setIsRead(CommonJudgeEnum.NO.getType());
                    message.setContent(dto.getId().toString());
                    message.setContentType(MsgContentTypeEnum.BUSINESS.getType());
                    message.setUserId(i.getId());
                    messageList.add(message);
                });
                messageHelper.sendMulitMsg(messageList);
            }
        });
    }
}

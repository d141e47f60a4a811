/*
 * Implements the news service: saving, editing, deleting, publishing and unpublishing news rows,
 * admin and app paging, detail views, likes, carousel ranks, sensitive-word checks and per-day
 * news codes. Writes go through MyBatis-Plus on News and on the like-record, rank and operate-log
 * services. Each news with a carousel rank has one NewsRankConf row, and its isRotation flag is
 * kept in step with that row. Redis holds the daily code counter, and Redis locks serialize code
 * creation and likes per news. Page-view increments and publish notifications run on the shared
 * task executor.
 */
package com.valdanix.jinyuan.oa.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDetailDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.oa.domain.News;
import com.valdanix.jinyuan.oa.domain.NewsLikeRecord;
import com.valdanix.jinyuan.oa.domain.NewsOperateLog;
import com.valdanix.jinyuan.oa.domain.NewsRankConf;
import com.valdanix.jinyuan.oa.domain.NewsType;
import com.valdanix.jinyuan.oa.domain.SensitiveWords;
import com.valdanix.jinyuan.oa.dto.FileBusinessDTO;
import com.valdanix.jinyuan.oa.dto.FilteredResult;
import com.valdanix.jinyuan.oa.dto.Node;
import com.valdanix.jinyuan.oa.dto.request.NewsOperateLogReq;
import com.valdanix.jinyuan.oa.dto.request.NewsPageReq;
import com.valdanix.jinyuan.oa.dto.request.NewsRankSetReq;
import com.valdanix.jinyuan.oa.dto.request.NewsSaveReq;
import com.valdanix.jinyuan.oa.dto.request.SensitiveCheckRequest;
import com.valdanix.jinyuan.oa.dto.response.NewsDetailRes;
import com.valdanix.jinyuan.oa.dto.response.NewsOperateRes;
import com.valdanix.jinyuan.oa.dto.response.NewsPageRes;
import com.valdanix.jinyuan.oa.dto.response.NewsRankSetRes;
import com.valdanix.jinyuan.oa.dto.response.SensitiveWordExistRes;
import com.valdanix.jinyuan.oa.enums.BusinessTypeEnum;
import com.valdanix.jinyuan.oa.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.message.enums.MsgContentTypeEnum;
import com.valdanix.jinyuan.oa.enums.NewsStatusEnum;
import com.valdanix.jinyuan.oa.enums.OperateEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.manager.FileHelper;
import com.valdanix.jinyuan.oa.manager.MessageHelper;
import com.valdanix.jinyuan.oa.manager.UmsManagerService;
import com.valdanix.jinyuan.oa.mapper.NewsMapper;
import com.valdanix.jinyuan.oa.service.NewsLikeRecordService;
import com.valdanix.jinyuan.oa.service.NewsOperateLogService;
import com.valdanix.jinyuan.oa.service.NewsRankConfService;
import com.valdanix.jinyuan.oa.service.NewsService;
import com.valdanix.jinyuan.oa.service.NewsTypeService;
import com.valdanix.jinyuan.oa.service.SensitiveWordsService;
import com.valdanix.jinyuan.oa.support.Constants;
import com.valdanix.jinyuan.oa.util.DistributedLock;
import com.valdanix.jinyuan.oa.util.PageUtils;
import com.valdanix.jinyuan.oa.util.WordsFilterUtil;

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
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * 新闻业务实现
 *
 */
@Slf4j
@Service
public class NewsServiceImpl extends ServiceImpl<NewsMapper, News> implements NewsService {
    /**
     * Tenant-scoped user and organization lookups, used for display names, the user-name filter
     * and the notification recipients.
     */
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private NewsTypeService newsTypeService;
    @Resource
    private NewsOperateLogService newsOperateLogService;
    /**
     * Raw template whose value operations hold the per-day sequence counter read and written by
     * createCode.
     */
    @Resource
    private RedisTemplate redisTemplate;
    @Resource
    private SensitiveWordsService sensitiveWordsService;
    @Resource
    private FileHelper fileHelper;
    @Resource
    private NewsRankConfService newsRankConfService;
    @Resource
    private NewsLikeRecordService newsLikeRecordService;
    @Resource
    private MessageHelper messageHelper;

    /**
     * Runs page-view increments and message fan-out on another thread, so that work is outside the
     * caller's thread and outside any transaction it holds.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;

    /**
     * Sequence numbers below this are zero-padded to three digits in createCode. Numbers at or
     * above it are appended as they are.
     */
    private static final Integer MAX_VAL = 100;
    /**
     * Passed to DistributedLock as the lock name for code generation, and also used as the Redis
     * key of the daily counter.
     */
    private static final String NEWS_CODE = "NEWS_CODE";
    private static final String NEWS_PREFIX = "XWGL-";
    /**
     * Prefix of the per-news lock used by like. For example, news 42 locks on "NEWS_ID_42".
     */
    private static final String NEWS_REDIS_KEY = "NEWS_ID_";

    /**
     * 新增新闻
     *
     * @param req          入参
     * @param userInfoDto 当前用户信息
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Long newsSave(NewsSaveReq req, UserStaffDetailDTO userInfoDto) {
        // Validation runs before anything is filled in, so user and organization are known to be
        // present when loadData and the lines below read them.
        News dto = new News();
        // 入参校验
        this.checkValidate(userInfoDto, req);
        // ADD mode also stamps creator and creating org. The request is copied last inside
        // loadData.
        this.loadData(dto, req, userInfoDto, OperateEnum.ADD.getType());
        // 生成code
        dto.setCode(this.createCode());
        // Publisher and org are set for drafts too, so a draft still has an owner. The org falls
        // back to the department when the staff record has no orgId.
        dto.setUserId(userInfoDto.getId());
        dto.setOrgId(StringUtils.isNotEmpty(userInfoDto.getOrgId()) ? userInfoDto.getOrgId() : userInfoDto.getDepartmentId());
        // Counters and the carousel flag always start at zero for a new row, whatever the request
        // held.
        dto.setPageView(Constants.ZERO);
        dto.setLikeNum(Constants.ZERO);
        dto.setIsRotation(Constants.ZERO);
        // MyBatis-Plus writes the generated id back into dto on insert. That id is what sendMsg
        // puts in each message and what this method returns.
        boolean flag = this.save(dto);
        // 若是直接发布，则需要发送提醒消息
        if (flag && req.getStatus().equals(NewsStatusEnum.PUBLISHED.getType())) {
            // Messages are queued only for a direct publish that saved. Drafts and unpublished
            // saves notify no one.
            this.sendMsg(dto, userInfoDto.getTenantId());
        }
        return dto.getId();
    }

    /**
     * 更新新闻
     *
     * @param req 入参
     * @return true/false
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean newsUpdate(NewsSaveReq req, UserStaffDetailDTO userInfoDto) {
        // The stored row is loaded first so that fields the request does not carry keep their
        // values. Fields the request does carry, nulls included, are overwritten by loadData.
        News dto = this.getById(req.getId());
        if (dto == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // 入参校验
        this.checkValidate(userInfoDto, req);
        // UPD mode leaves creator and createOrg untouched. A published status resets publishTime
        // to now and the publisher to the current user.
        this.loadData(dto, req, userInfoDto, OperateEnum.UPD.getType());
        boolean flag =this.updateById(dto);
        // 若是直接发布，则需要发送提醒消息
        if (flag && req.getStatus().equals(NewsStatusEnum.PUBLISHED.getType())) {
            this.sendMsg(dto, userInfoDto.getTenantId());
        }
        return flag;
    }

    /**
     * 删除新闻
     *
     * @param ids 主键ids
     * @return true/false
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean deleteNews(Set<Long> ids) {
        // 直接删除新闻点赞记录
        newsLikeRecordService.remove(Wrappers.<NewsLikeRecord>lambdaQuery()
                .in(NewsLikeRecord::getNewsId, ids));
        // 直接删除新闻轮播排位记录
        newsRankConfService.remove(Wrappers.<NewsRankConf>lambdaQuery()
                .in(NewsRankConf::getNewsId, ids));
        // The result reflects only the news removal, not whether any like or rank rows existed.
        return this.removeByIds(ids);
    }

    /**
     * 新闻管理分页列表
     *
     * @param pageable 分页入参
     * @param req      新闻过滤条件
     * @param tenantId 当前租户ID
     * @return 分页数据
     */
    @Override
    public DataStoreDTO<NewsPageRes> newsPage(Pageable pageable, NewsPageReq req, String tenantId) {
        DataStoreDTO<NewsPageRes> resultData = new DataStoreDTO<>();
        List<NewsPageRes> dataList = new ArrayList<>() ;
        // Spring's Pageable is zero-based and MyBatis-Plus Page is one-based. Pageable page 0 with
        // size 20 becomes Page 1 of 20 rows.
        Page<News> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<News> queryWrapper = new QueryWrapper<>();
        // The status filter is always applied, and req.getStatus() must be non-null because it is
        // compared with equals below and inside buildQueryWrapper.
        queryWrapper.lambda().eq(News::getStatus,req.getStatus());
        // 构建查询
        if(buildQueryWrapper(req, tenantId, queryWrapper)){
            return resultData;
        };
        // Published lists put carousel items first, then the newest publish time. Drafts sort by
        // creation time and unpublished by publish time. Any other status keeps database order.
        if (req.getStatus().equals(NewsStatusEnum.PUBLISHED.getType())) {
            queryWrapper.lambda().orderByDesc(News::getIsRotation).orderByDesc(News::getPublishTime);
        } else if (req.getStatus().equals(NewsStatusEnum.DRAFT.getType())) {
            queryWrapper.lambda().orderByDesc(News::getCreateTime);
        } else if(req.getStatus().equals(NewsStatusEnum.UNPUBLISHED.getType())){
            queryWrapper.lambda().orderByDesc(News::getPublishTime);
        }
        // Fills the page's records and total count in one call.
        this.page(page, queryWrapper);
        if (CollUtil.isNotEmpty(page.getRecords())) {
            // 所有租户内用户信息
            Map<String, String> userMap = new HashMap<>(16);
            // 所有机构信息
            Map<String, String> orgMap = new HashMap<>(16);
            // Type id to type name. The user and org maps are keyed by id string and map to the
            // display name.
            Map<Long, String> typeMap = new HashMap<>(16);
            // 用户信息
            List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
            if (CollUtil.isNotEmpty(userList)) {
                userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName)));
            }
            // 机构信息
            List<DeptOrgDetailDTO> orgList = umsManagerService.orgsByTenantId(tenantId);
            if (CollUtil.isNotEmpty(orgList)) {
                orgMap.putAll(orgList.stream().collect(Collectors.toMap(DeptOrgDetailDTO::getId, DeptOrgDetailDTO::getName)));
            }
            // Every news type is loaded without a tenant filter, and names are looked up by the
            // row's type id.
            List<NewsType> typeList = newsTypeService.list();
            if (CollUtil.isNotEmpty(typeList)) {
                typeMap.putAll(typeList.stream().collect(Collectors.toMap(NewsType::getId, NewsType::getName)));
            }
            page.getRecords().forEach(i -> {
                NewsPageRes res = new NewsPageRes();
                BeanUtils.copyProperties(i, res);
                String userId;
                String orgId;
                // Drafts show who created them and from which org. Published and unpublished rows
                // show the publisher and the publishing org.
                if (i.getStatus().equals(NewsStatusEnum.DRAFT.getType())) {
                    userId = i.getCreator();
                    orgId = i.getCreateOrg();
                } else {
                    userId = i.getUserId();
                    orgId = i.getOrgId();
                }
                // When the id is missing or unknown, the name field stays null instead of failing
                // the page.
                if (StringUtils.isNotEmpty(userId) && !userMap.isEmpty() && userMap.containsKey(userId)) {
                    res.setUserName(userMap.get(userId));
                }
                if (StringUtils.isNotEmpty(orgId) && !orgMap.isEmpty() && orgMap.containsKey(orgId)) {
                    res.setOrgName(orgMap.get(orgId));
                }
                if (i.getType()!=null && !typeMap.isEmpty() && typeMap.containsKey(i.getType())) {
                    res.setTypeName(typeMap.get(i.getType()));
                }
                dataList.add(res);
            });
        }
        resultData.setRows(dataList);
        // The total is the database count for the filters, not the size of this page's rows.
        resultData.setTotal(page.getTotal());
        return resultData;
    }

    /**
     * 新闻详情
     *
     * @param id       主键ID
     * @param tenantId 当前租户ID
     * @return 新闻详情
     */
    @Override
    public NewsDetailRes detail(Long id, String tenantId) {
        NewsDetailRes result = new NewsDetailRes();
        List<NewsOperateRes> logList = new ArrayList<>();
        News dto = this.getById(id);
        if (dto == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // The row is copied before the cover picture, names, logs and sensitive-word flags are
        // added.
        BeanUtils.copyProperties(dto, result);
        if (StringUtils.isNotEmpty(dto.getCoverPic())) {
            // Fetches cover-file details by the stored file id, one call per detail view.
            result.setPic(fileHelper.getFile(dto.getCoverPic()));
        }
        if (StringUtils.isNotEmpty(dto.getUserId())) {
            result.setUserName(umsManagerService.getUserNameById(tenantId, dto.getUserId()));
        }
        if (StringUtils.isNotEmpty(dto.getOrgId())) {
            result.setOrgName(umsManagerService.getOrgNameById(tenantId, dto.getOrgId()));
        }
        // 获取操作日志
        List<NewsOperateLog> list = newsOperateLogService.list(Wrappers.<NewsOperateLog>lambdaQuery()
                .eq(NewsOperateLog::getNewsId, id));
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(l -> {
                NewsOperateRes res = new NewsOperateRes();
                BeanUtils.copyProperties(l, res);
                logList.add(res);
            });
            result.setLogs(logList);
        }
        // 敏感词判断
        List<SensitiveWords> sensitiveWords = sensitiveWordsService.list();
        // A new word tree is built on every call from the full sensitive-word list. Only the title
        // is checked here. With an empty word list isTitleExist stays unset.
        if (CollUtil.isNotEmpty(sensitiveWords)) {
            Node tree = new Node();
            sensitiveWords.forEach(i -> {
                WordsFilterUtil.insertWord(tree,i.getName());
            });
            //直接调用html处理方法，不管文章内容是否含有html标记
            FilteredResult re= WordsFilterUtil.filterHtml(result.getTitle(),'*',tree);
            if(StringUtils.isNotEmpty(re.getBadWords())) {
                result.setIsTitleExist(true) ;
                // Bad words come back comma-joined, so "a,b" becomes the list [a, b].
                result.setTitleSensitive(Arrays.asList(re.getBadWords().split(","))) ;
            } else {
                result.setIsTitleExist(false);
            }
        }

        // The increment runs after the response is built, so the returned pageView is the value
        // before this view. A stored null is counted as 0, so the first view writes 1.
        executor.execute(() -> {
            // 更新浏览量
            LambdaUpdateWrapper<News> updateWrapper = new LambdaUpdateWrapper<>();
            updateWrapper.eq(News::getId, dto.getId());
            updateWrapper.set(News::getPageView, dto.getPageView() == null ? 1 : dto.getPageView() + 1);
            this.update(updateWrapper);
        });
        return result;
    }

    /**
     * 发布新闻
     *
     * @param id          主键ID
     * @param userInfoDto 当前用户信息
     * @return true/false
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean publish(Long id, UserStaffDetailDTO userInfoDto) {
        News news = this.getById(id);
        if (news == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // Publishing resets likes, views and the carousel flag and makes the current user the
        // publisher. Any existing like records are left as they are.
        news.setStatus(NewsStatusEnum.PUBLISHED.getType());
        news.setPublishTime(LocalDateTime.now());
        news.setUserId(userInfoDto.getId());
        // The same org rule as on save: orgId when present, otherwise departmentId.
        news.setOrgId(StringUtils.isNotEmpty(userInfoDto.getOrgId()) ? userInfoDto.getOrgId() : userInfoDto.getDepartmentId());
        news.setIsRotation(CommonJudgeEnum.NO.getType());
        news.setLikeNum(Constants.ZERO);
        news.setPageView(Constants.ZERO);
        boolean flag = this.updateById(news);
        // Each successful publish notifies every user of the tenant, including a re-publish of a
        // news that was published before.
        if (flag) {
            // 发送提醒消息
            this.sendMsg(news, userInfoDto.getTenantId());
        }
        return flag;
    }

    /**
     * 取消发布新闻
     *
     * @param id   主键ID
     * @param userInfo 当前用户信息
     * @return true/false
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean unPublish(Long id, UserStaffDetailDTO userInfo) {
        News news = this.getById(id);
        if (news == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // The carousel flag is cleared along with the status, so an unpublished news never shows
        // as rotating.
        news.setStatus(NewsStatusEnum.UNPUBLISHED.getType());
        news.setIsRotation(CommonJudgeEnum.NO.getType());
        // The rank row is removed only after the news update succeeds, which keeps the rank table
        // and the isRotation flag in step.
        if (this.updateById(news)) {
            // 直接删除轮播排位信息
            newsRankConfService.remove(Wrappers.<NewsRankConf>lambdaQuery()
                    .eq(NewsRankConf::getNewsId, id));
            return true;
        }
        return false;
    }

    /**
     * 设置轮播
     *
     * @param req 入参
     * @return true/false
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Boolean rotationSet(NewsRankSetReq req) {
        boolean flag = false;
        // A news may hold only one rank. Assigning a second rank fails, and the message names the
        // rank it already has.
        List<NewsRankConf> list = newsRankConfService.list(Wrappers.<NewsRankConf>lambdaQuery()
                .eq(NewsRankConf::getNewsId, req.getNewsId()));
        if (CollUtil.isNotEmpty(list)) {
            throw new UnifiedException("该新闻已经存在排位信息，排位为" + list.get(0).getRank() + "，请先设置替换新闻！");
        }
        // Any news already at the requested rank is displaced, so each rank ends up held by one
        // news.
        List<NewsRankConf> originalNews = newsRankConfService.list(Wrappers.<NewsRankConf>lambdaQuery()
                .eq(NewsRankConf::getRank, req.getRank()));
        if (CollectionUtil.isNotEmpty(originalNews)) {
            // 将原本设置为0
            List<Long> newsIds = originalNews.stream().map(NewsRankConf::getNewsId).collect(Collectors.toList());
            LambdaUpdateWrapper<News> updateWrapper = new LambdaUpdateWrapper<>();
            updateWrapper.in(News::getId, newsIds);
            updateWrapper.set(News::getIsRotation, CommonJudgeEnum.NO.getType());
            if (this.update(updateWrapper)) {
                // 直接删除替换的轮播排位信息
                newsRankConfService.remove(Wrappers.<NewsRankConf>lambdaQuery()
                        .in(NewsRankConf::getNewsId, newsIds));
            }
        }
        // The new rank row is inserted before the flag is set. The returned flag is true only when
        // both steps succeed.
        NewsRankConf conf = new NewsRankConf();
        conf.setNewsId(req.getNewsId());
        conf.setRank(req.getRank());
        if (newsRankConfService.save(conf)) {
            // 设置是否轮播
            LambdaUpdateWrapper<News> updateWrapper = new LambdaUpdateWrapper<>();
            updateWrapper.eq(News::getId, req.getNewsId());
            updateWrapper.set(News::getIsRotation, CommonJudgeEnum.YES.getType());
            flag = this.update(updateWrapper);
        }
        return flag;
    }

    /**
     * 排位列表
     *
     * @return 返回
     */
    @Override
    public List<NewsRankSetRes> rotationList() {
        List<NewsRankSetRes> resultList = new ArrayList<>();
        // Every rank row is read. The list is small because each news has at most one row.
        List<NewsRankConf> list = newsRankConfService.list();
        if (CollUtil.isNotEmpty(list)) {
            Set<Long> newsIds = list.stream().map(NewsRankConf::getNewsId).collect(Collectors.toSet());
            // News id to rank. This relies on one rank row per news, as rotationSet enforces,
            // because a duplicate key makes toMap throw.
            Map<Long, Integer> rankMap = list.stream().collect(Collectors.toMap(NewsRankConf::getNewsId, NewsRankConf::getRank));
            List<News> newsList = this.list(Wrappers.<News>lambdaQuery()
                    .in(News::getId, newsIds));
            if (CollUtil.isNotEmpty(newsList)) {
                Map<String, FileBusinessDTO> fileMap = new HashMap<>(16);
                // 所有图片信息
                List<String> ids = newsList.stream().map(News::getCoverPic).collect(Collectors.toList());
                if (!ids.isEmpty()) {
                    List<FileBusinessDTO> fileList = fileHelper.getFiles(ids);
                    if (CollUtil.isNotEmpty(fileList)) {
                        fileMap.putAll(fileList.stream().collect(Collectors.toMap(FileBusinessDTO::getId, Function.identity())));
                    }
                }
                // Results follow the order the news query returns and are not sorted by rank here.
                // Callers get the rank on each item.
                newsList.forEach(i -> {
                    NewsRankSetRes dto = new NewsRankSetRes();
                    BeanUtils.copyProperties(i, dto);
                    dto.setRank(rankMap.get(i.getId()));
                    // Items whose cover is missing or not returned by the file service keep pic
                    // null.
                    if (StringUtils.isNotEmpty(i.getCoverPic()) && !fileMap.isEmpty() && fileMap.containsKey(i.getCoverPic())) {
                        dto.setPic(fileMap.get(i.getCoverPic()));
                    }
                    resultList.add(dto);
                });
            }
        }
        return resultList ;
    }

    /**
     * 新闻数量
     *
     * @param status 新闻状态
     * @return 新闻数量
     */
    @Override
    public Long totalNum(Integer status) {
        // A plain count of rows with the given status, with no tenant or type filter.
        return this.count(Wrappers.<News>lambdaQuery()
                .eq(News::getStatus, status));
    }

    /**
     * app端 新闻分页列表
     *
     * @param pageable 分页入参
     * @param req      新闻过滤条件
     * @return 返回数据
     */
    @Override
    public DataStoreDTO<NewsPageRes> appPage(Pageable pageable, NewsPageReq req) {
        DataStoreDTO<NewsPageRes> resultData = new DataStoreDTO<>();
        List<NewsPageRes> dataList = new ArrayList<>() ;
        Page<News> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<News> queryWrapper = new QueryWrapper<>();
        // queryWrapper drives the page and may carry the publish-time cursor. wrapper holds the
        // same filters without the cursor and is used only for the total.
        QueryWrapper<News> wrapper = new QueryWrapper<>();
        boolean ifFirst = true;
        long num = 0 ;
        // The app list always requires a news type.
        if(req.getType() == null) {
            throw new UnifiedException("新闻类型" + UnifiedExceptionEnum.NOT_EMPTY);
        }
        queryWrapper.lambda().eq(News::getType, req.getType());
        wrapper.lambda().eq(News::getType, req.getType());
        // Past Constants.PAGE_NUM (zero-based pages) the client must send a publishTime cursor, so
        // deep offset paging is refused.
        if (Objects.isNull(req.getPublishTime()) && pageable.getPageNumber() > Constants.PAGE_NUM) {
            throw new UnifiedException(UnifiedExceptionEnum.END_TIME_NOT_NULL);
        }
        // Cursor mode returns only news published strictly before the given time.
        if(Objects.nonNull(req.getPublishTime())) {
            queryWrapper.lambda().lt(News::getPublishTime, req.getPublishTime());
            ifFirst = false;
        }
        // The app only ever sees published news.
        queryWrapper.lambda().eq(News::getStatus, NewsStatusEnum.PUBLISHED.getType());
        wrapper.lambda().eq(News::getStatus, NewsStatusEnum.PUBLISHED.getType());
        if(StringUtils.isNotEmpty(req.getTitle())) {
            queryWrapper.lambda().like(News::getTitle, req.getTitle());
            wrapper.lambda().like(News::getTitle, req.getTitle());
        }
        PageUtils.transferSort(queryWrapper, pageable.getSort());
        // In cursor mode the strict time filter does the skipping, so page 1 is always read. With
        // size 10 and the last item's publish time as cursor, the next 10 older items come back.
        if (!ifFirst) {
            page = new Page<>(1, pageable.getPageSize());
            PageUtils.transferSort(wrapper, pageable.getSort());
            // The total in cursor mode is the full count for type, status and title, ignoring the
            // cursor, so clients see the same total on every page.
            num = this.count(wrapper);
        }
        this.page(page, queryWrapper);
        if (CollUtil.isNotEmpty(page.getRecords())) {
            page.getRecords().forEach(i -> {
                NewsPageRes res = new NewsPageRes();
                BeanUtils.copyProperties(i, res);
                // Cover details are fetched one call per row on the page.
                if(StringUtils.isNotEmpty(i.getCoverPic())) {
                    res.setPic(fileHelper.getFile(i.getCoverPic()));
                }
                dataList.add(res);
            });
        }
        resultData.setRows(dataList);
        if (!ifFirst) {
            resultData.setTotal(num);
        } else {
            resultData.setTotal(page.getTotal());
        }
        return resultData;
    }

    /**
     * app端 新闻详情
     *
     * @param id 主键ID
     * @return 返回数据
     */
    @Override
    public NewsDetailRes appDetail(Long id, String tenantId, String userId) {
        NewsDetailRes result = new NewsDetailRes();
        News dto = this.getById(id);
        if (dto == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        BeanUtils.copyProperties(dto, result);
        if (StringUtils.isNotEmpty(dto.getCoverPic())) {
            result.setPic(fileHelper.getFile(dto.getCoverPic()));
        }
        if (StringUtils.isNotEmpty(dto.getUserId())) {
            result.setUserName(umsManagerService.getUserNameById(tenantId, dto.getUserId()));
        }
        if (StringUtils.isNotEmpty(dto.getOrgId())) {
            result.setOrgName(umsManagerService.getOrgNameById(tenantId, dto.getOrgId()));
        }
        // 判断当前用户是否对该新闻点赞
        long num = newsLikeRecordService.count(Wrappers.<NewsLikeRecord>lambdaQuery()
                .eq(NewsLikeRecord::getUserId, userId)
                .eq(NewsLikeRecord::getNewsId, dto.getId()));
        if (num > 0L) {
            result.setIsLike(CommonJudgeEnum.YES.getType());
        } else {
            result.setIsLike(CommonJudgeEnum.NO.getType());
        }
        // The same asynchronous view increment as in detail, based on the count read above.
        executor.execute(() -> {
            // 更新浏览量
            LambdaUpdateWrapper<News> updateWrapper = new LambdaUpdateWrapper<>();
            updateWrapper.eq(News::getId, id);
            updateWrapper.set(News::getPageView, dto.getPageView() == null ? 1 : dto.getPageView() + 1);
            this.update(updateWrapper);
        });
        return result;
    }

    /**
     * 点赞
     *
     * @param id     新闻ID
     * @param userId 当前用户ID
     * @return 返回
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Boolean like(Long id, String userId) {
        boolean result = false;
        // The lock is per news, so likes on different news do not wait for each other.
        String lockKey = NEWS_REDIS_KEY + id;
        try {
            // Spins until the lock is taken, retrying every 100 ms with no upper bound. The
            // interrupted sleep is mapped to LIKE_FAIL below.
            boolean flag = DistributedLock.getLock(lockKey, "1", 30);
            for (; ; ) {
                if (flag) {
                    break;
                }
                Thread.sleep(100L);
                flag = DistributedLock.getLock(lockKey, "1", 30);
            }
            News news = this.getById(id);
            if (news == null) {
                throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
            }
            // The read of existing likes happens under the lock. A user who already liked gets
            // false and nothing changes.
            long num = newsLikeRecordService.count(Wrappers.<NewsLikeRecord>lambdaQuery()
                    .eq(NewsLikeRecord::getUserId, userId)
                    .eq(NewsLikeRecord::getNewsId, id));
            if (num == 0L) {
                NewsLikeRecord record = new NewsLikeRecord();
                record.setNewsId(id);
                record.setUserId(userId);
                result = newsLikeRecordService.save(record);
                if (result) {
                    LambdaUpdateWrapper<News> updateWrapper = new LambdaUpdateWrapper<>();
                    updateWrapper.eq(News::getId, id);
                    // The count is written as the value read under the lock plus one. A stored
                    // null is treated as 0, so it becomes 1.
                    updateWrapper.set(News::getLikeNum, news.getLikeNum() == null ? 1 : news.getLikeNum() + 1);
                    this.update(updateWrapper);
                } else {
                    result = true;
                }
            }
        } catch (UnifiedException e1) {
            throw new UnifiedException(e1.getMessage());
        } catch (Exception e) {
            throw new UnifiedException(UnifiedExceptionEnum.LIKE_FAIL);
        } finally {
            // 事务提交或回滚后再释放锁，下一次点赞才能读到本次写入
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCompletion(int status) {
                    DistributedLock.releaseLock(lockKey, "1");
                }
            });
        }
        return result;
    }

    /**
     * 取消点赞
     *
     * @param id     新闻ID
     * @param userId 当前用户ID
     * @return 返回
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Boolean unlike(Long id, String userId) {
        boolean flag = false;
        // All records for this user and news are removed together, with no lock taken.
        List<NewsLikeRecord> recordList = newsLikeRecordService.list(Wrappers.<NewsLikeRecord>lambdaQuery()
                .eq(NewsLikeRecord::getNewsId, id).eq(NewsLikeRecord::getUserId, userId));
        if (CollUtil.isNotEmpty(recordList)) {
            Set<Long> ids = recordList.stream().map(NewsLikeRecord::getId).collect(Collectors.toSet());
            // 直接删除点赞记录
            flag = newsLikeRecordService.removeByIds(ids);
            if (flag) {
                // The news is re-read after the delete, and the count drops by one however many
                // records were removed. A stored null is written as 0.
                News news = this.getById(id);
                LambdaUpdateWrapper<News> updateWrapper = new LambdaUpdateWrapper<>();
                updateWrapper.eq(News::getId, id);
                updateWrapper.set(News::getLikeNum, news.getLikeNum() == null ? 0 : news.getLikeNum() - 1);
                this.update(updateWrapper);
            }
        }
        return flag;
    }

    /**
     * 操作日志
     *
     * @param req 入参
     * @return true/false
     */
    @Override
    public Boolean operateLog(NewsOperateLogReq req) {
        // Only content, news id and operate time are taken from the request. The operator is not
        // recorded here.
        NewsOperateLog dto = new NewsOperateLog();
        dto.setContent(req.getContent());
        dto.setNewsId(req.getNewsId());
        dto.setOperateTime(req.getOperateTime());
        return newsOperateLogService.save(dto);
    }

    /**
     * 敏感词判断
     *
     * @param req 入参
     * @return 返回
     */
    @Override
    public SensitiveWordExistRes querySensitiveWord(SensitiveCheckRequest req) {
        // With an empty sensitive-word list both flags and word lists stay unset in the response.
        SensitiveWordExistRes res = new SensitiveWordExistRes();
        // 敏感词判断
        List<SensitiveWords> list = sensitiveWordsService.list();
        if (CollUtil.isNotEmpty(list)) {
            // One tree is built per call and shared by the title and content checks.
            Node tree = new Node();
            list.forEach(i -> {
                WordsFilterUtil.insertWord(tree,i.getName());
            });
            //直接调用html处理方法，不管文章内容是否含有html标记
            FilteredResult re= WordsFilterUtil.filterHtml(req.getTitle(),'*',tree);
            if(StringUtils.isNotEmpty(re.getBadWords())) {
                res.setIsTitleExist(true) ;
                res.setTitleSensitive(Arrays.asList(re.getBadWords().split(","))) ;
            } else {
                res.setIsTitleExist(false);
            }
            // Content is checked on its own, so the response reports title hits and content hits
            // separately.
            FilteredResult contentRes= WordsFilterUtil.filterHtml(req.getContent(),'*',tree);
            if(StringUtils.isNotEmpty(contentRes.getBadWords())) {
                res.setIsContentExist(true) ;
                res.setContentSensitive(Arrays.asList(contentRes.getBadWords().split(","))) ;
            } else {
                res.setIsContentExist(false);
            }
        }
        return res ;
    }

    /**
     * 取消轮播
     *
     * @param id  新闻ID
     * @return 返回
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean rotationCancel(Long id) {
        boolean flag = false;
        // The remove reports false when the news had no rank row. In that case isRotation is left
        // unchanged and the method returns false.
        if (newsRankConfService.remove(Wrappers.<NewsRankConf>lambdaQuery()
                .eq(NewsRankConf::getNewsId, id))) {
            LambdaUpdateWrapper<News> updateWrapper = new LambdaUpdateWrapper<>();
            updateWrapper.eq(News::getId, id);
            updateWrapper.set(News::getIsRotation, CommonJudgeEnum.NO.getType());
            flag = this.update(updateWrapper);
        }
        return flag;
    }

    /**
     * Adds the optional filters to queryWrapper and returns true only when a user-name filter
     * matched no staff, telling newsPage to return an empty result. When the tenant has no users
     * at all, the name filter is skipped and false is returned. The name is matched as a substring
     * of staffName in memory, and the matching ids become an IN filter on userId. Time bounds are
     * inclusive and apply to createTime for drafts and to publishTime for every other status, so
     * req.getStatus() must be non-null.
     */
    private boolean buildQueryWrapper(NewsPageReq req, String tenantId, QueryWrapper<News> queryWrapper) {
        boolean flag = false;
        if(StringUtils.isNotEmpty(req.getTitle())) {
            queryWrapper.lambda().like(News::getTitle,req.getTitle()) ;
        }
        if(StringUtils.isNotEmpty(req.getUserName())) {
            List<UserStaffDetailDTO> list = umsManagerService.usersByTenantId(tenantId);
            if(CollUtil.isNotEmpty(list)) {
                Set<String> userIds = list.stream().filter(e -> e.getStaffName().contains(req.getUserName())).map(UserStaffDetailDTO::getId).collect(Collectors.toSet());
                if (!userIds.isEmpty()) {
                    queryWrapper.lambda().in(News::getUserId, userIds);
                } else {
                    flag = true;
                }
            }
        }
        if(req.getType() !=null) {
            queryWrapper.lambda().eq(News::getType,req.getType()) ;
        }
        if(req.getStartTime() != null) {
            if(req.getStatus().equals(NewsStatusEnum.DRAFT.getType())) {
                queryWrapper.lambda().ge(News::getCreateTime,req.getStartTime()) ;
            } else {
                queryWrapper.lambda().ge(News::getPublishTime,req.getStartTime()) ;
            }
        }
        if(req.getEndTime() != null) {
            if(req.getStatus().equals(NewsStatusEnum.DRAFT.getType())) {
                queryWrapper.lambda().le(News::getCreateTime,req.getEndTime()) ;
            } else {
                queryWrapper.lambda().le(News::getPublishTime,req.getEndTime()) ;
            }
        }
        if(req.getIsRotation()!= null) {
            queryWrapper.lambda().eq(News::getIsRotation,req.getIsRotation()) ;
        }
        return flag;
    }

    /**
     * 新增&修改 数据加载
     *
     * @param dto         对象
     * @param req         参数
     * @param userInfoDto 用户信息
     * @param operate     操作类型
     */
    private void loadData(News dto, NewsSaveReq req, UserStaffDetailDTO userInfoDto, Integer operate) {
        // Publishing through save or update stamps the publish time and the publisher from the
        // current user.
        if (req.getStatus().equals(NewsStatusEnum.PUBLISHED.getType())) {
            dto.setPublishTime(LocalDateTime.now());
            dto.setUserId(userInfoDto.getId());
            dto.setOrgId(StringUtils.isNotEmpty(userInfoDto.getOrgId()) ? userInfoDto.getOrgId() : userInfoDto.getDepartmentId());
        }
        // The creator and creating org are set only on add, so an update keeps the original
        // author.
        if (operate.equals(OperateEnum.ADD.getType())) {
            dto.setCreator(userInfoDto.getId());
            dto.setCreateOrg(StringUtils.isNotEmpty(userInfoDto.getOrgId()) ? userInfoDto.getOrgId() : userInfoDto.getDepartmentId());
        }
        // The copy runs last, so any property NewsSaveReq shares with News replaces the value set
        // above, null values included.
        BeanUtils.copyProperties(req, dto);
    }

    /**
     * 入参校验
     *
     * @param userInfoDto 当前用户信息
     * @param req         入参
     */
    private void checkValidate(UserStaffDetailDTO userInfoDto, NewsSaveReq req) {
        // A user id is required, because it becomes creator and publisher.
        if (StringUtils.isEmpty(userInfoDto.getId())) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // The organization is orgId when present, otherwise departmentId. When both are empty the
        // save is rejected.
        if (StringUtils.isEmpty(StringUtils.isNotEmpty(userInfoDto.getOrgId()) ? userInfoDto.getOrgId() : userInfoDto.getDepartmentId())) {
            throw new UnifiedException(UnifiedExceptionEnum.ORG_EMPTY);
        }
        // A cover picture requires a display mode. Without a cover the display mode may be null.
        if (StringUtils.isNotEmpty(req.getCoverPic()) && req.getDisplayMode() == null) {
            throw new UnifiedException("封面展示方式" + UnifiedExceptionEnum.NOT_EMPTY.getMessage());
        }
    }

    /**
     * 生成新闻code
     *
     * @return code
     */
    private String createCode() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            // A single global lock serializes code generation, so two saves cannot take the same
            // sequence number.
            boolean flag = DistributedLock.getLock(NEWS_CODE, "1", 30);
            for (; ; ) {
                if (flag) {
                    break;
                }
                Thread.sleep(100);
                flag = DistributedLock.getLock(NEWS_CODE, "1", 30);
            }
            // The Redis counter holds today's last sequence. On a miss (first code of the day or
            // an expired key) it is seeded from the newest news created today.
            Object idObj = redisTemplate.opsForValue().get(NEWS_CODE);
            int idNum;
            LocalDateTime now = LocalDateTime.now();
            if (idObj == null) {
                List<News> newsList = this.list(Wrappers.<News>lambdaQuery()
                        .ge(News::getCreateTime, LocalDateTime.now().withHour(0).withMinute(0).withSecond(0))
                        .le(News::getCreateTime, LocalDateTime.now().withHour(23).withMinute(59).withSecond(59))
                        .orderByDesc(News::getId));
                if (CollUtil.isEmpty(newsList)) {
                    idNum = 1;
                } else {
                    // 编号格式为 前缀 + yyyyMMdd + 序号，只取日期后的序号部分
                    idNum = Integer.parseInt(newsList.get(0).getCode().split("-")[1].substring(8)) + 1;
                }
            } else {
                idNum = Integer.parseInt(idObj.toString()) + 1;
            }
            // The key expires at the end of today (LocalTime.MAX), so the sequence restarts at 1
            // the next day. Stored at 18:00, it lives about six hours.
            redisTemplate.opsForValue().set(NEWS_CODE, idNum, Duration.between(now, LocalDateTime.of(LocalDate.now(), LocalTime.MAX)).toMillis(), TimeUnit.MILLISECONDS);
            // The lock is released once the counter is stored. Building the string needs no lock.
            DistributedLock.releaseLock(NEWS_CODE, "1");
            String code = NEWS_PREFIX + sdf.format(date);
            // 7 becomes 007 and 99 becomes 099. From 100 the number is appended as it is, so 1234
            // stays 1234.
            if (idNum < MAX_VAL) {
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
     * 发送消息提醒
     *
     * @param dto 新闻
     */
    private void sendMsg(News dto, String tenantId) {
        // Recipients are loaded and messages sent on the executor, so the caller returns without
        // waiting for delivery.
        executor.execute(() -> {
            // 消息提醒，查询该租户下所有人员
            List<UserStaffDetailDTO> staffInfos = umsManagerService.usersByTenantId(tenantId);
            if (CollUtil.isNotEmpty(staffInfos)) {
                List<MessageDTO> messageList = new ArrayList<>();
                // One unread message per tenant user. The content carries the news id as a string
                // and the title is copied from the news.
                staffInfos.forEach(i -> {
                    MessageDTO message = new MessageDTO();
                    message.setBusinessType(BusinessTypeEnum.NEWS.getType());
                    message.setTitle(dto.getTitle());
                    message.setIsRead(CommonJudgeEnum.NO.getType());
                    message.setContent(dto.getId().toString());
                    message.setContentType(MsgContentTypeEnum.BUSINESS.getType());
                    message.setUserId(i.getId());
                    messageList.add(message);
                });
                // All messages go out in a single batch call.
                messageHelper.sendMulitMsg(messageList);
            }
        });
    }
}

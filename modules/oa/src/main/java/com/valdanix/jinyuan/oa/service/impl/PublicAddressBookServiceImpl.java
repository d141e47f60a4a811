/*
 * Implements the public address book: creating, updating, deleting, looking up, paging, listing,
 * importing and exporting contacts, each filed under a catalog node. Catalogs form a tree, and
 * each node stores an idPath of slash-separated ancestor ids. That path is split to find a
 * contact's first-level catalog and its full name path. Contacts and catalogs flagged as
 * organisation data are read-only here: every write path rejects them. The Excel template, the
 * import and the export all share the same template VO and the yyyy-MM-dd date format.
 */
package com.valdanix.jinyuan.oa.service.impl;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.hutool.extra.pinyin.PinyinUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.oa.domain.PublicAddressBook;
import com.valdanix.jinyuan.oa.domain.PublicAddressBookCatalog;
import com.valdanix.jinyuan.oa.domain.PublicCommunication;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCreateReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookExportReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookListReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookPageReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookUpdateReq;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookDetailRes;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookListRes;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookPageRes;
import com.valdanix.jinyuan.oa.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.oa.enums.ExportTypeEnum;
import com.valdanix.jinyuan.oa.enums.SexEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.enums.WorkTypeEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.mapper.PublicAddressBookCatalogMapper;
import com.valdanix.jinyuan.oa.mapper.PublicAddressBookMapper;
import com.valdanix.jinyuan.oa.mapper.PublicCommunicationMapper;
import com.valdanix.jinyuan.oa.service.PublicAddressBookService;
import com.valdanix.jinyuan.oa.util.ExcelStyleUtil;
import com.valdanix.jinyuan.oa.vo.PublicAddressBookTemplateVO;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class PublicAddressBookServiceImpl extends ServiceImpl<PublicAddressBookMapper, PublicAddressBook> implements PublicAddressBookService {

    @Resource
    private PublicAddressBookCatalogMapper publicAddressBookCatalogMapper;

    @Resource
    private PublicCommunicationMapper publicCommunicationMapper;

    /**
     * Shared by import validation, import parsing and export formatting; the MM and dd fields take
     * exactly two digits, so 2000-01-01 parses but 2000-1-1 throws.
     */
    private static DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd");


    /**
     * Inserts a contact only under an existing catalog that is not organisation-owned, and returns
     * the generated id that the insert fills in.
     */
    @Override
    public Long create(PublicAddressBookCreateReq req, String userId) {
        // 校验目录是否存在
        PublicAddressBookCatalog catalog = publicAddressBookCatalogMapper.selectById(req.getCatalogId());
        // A missing catalog and an organisation catalog are separate errors, so the caller can
        // tell them apart.
        if (catalog == null) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_NOT_EXSIT);
        }
        // 校验目录是否是组织目录
        if (CommonJudgeEnum.YES.getType().equals(catalog.getIsOrg())) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_BIND_CATALOG_NOT_PERMIT);
        }
        PublicAddressBook book = new PublicAddressBook();
        BeanUtils.copyProperties(req, book);
        // With an empty separator the syllables are joined with nothing between them; list and
        // export sort on this spelling.
        String pinyin = PinyinUtil.getPinyin(req.getName(), "");
        book.setNameSpell(pinyin);
        book.setCreatorId(userId);
        // Manually created contacts are always marked as non-organisation, which keeps them
        // editable and deletable by update and delete.
        book.setIsOrg(CommonJudgeEnum.NO.getType());
        book.setUpdateUserId(userId);
        baseMapper.insert(book);
        return book.getId();
    }

    /**
     * Checks the stored record, then the target catalog, and only then writes, so a failed check
     * leaves the row unchanged.
     */
    @Override
    public Long update(PublicAddressBookUpdateReq req, String userId) {
        // 校验数据是否存在
        PublicAddressBook book = baseMapper.selectById(req.getId());
        if (book == null) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_NOT_EXIST);

        }
        // 校验是否是组织机构数据
        if (CommonJudgeEnum.YES.getType().equals(book.getIsOrg())) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_UPDATE_ERROR);
        }
        // 校验目录是否存在
        PublicAddressBookCatalog catalog = publicAddressBookCatalogMapper.selectById(req.getCatalogId());
        if (catalog == null) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_NOT_EXSIT);
        }
        // 校验目录是否是组织目录
        if (CommonJudgeEnum.YES.getType().equals(catalog.getIsOrg())) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_BIND_CATALOG_NOT_PERMIT);
        }
        // Spring BeanUtils copies every matching property, nulls included, so fields absent from
        // the request overwrite the stored values.
        BeanUtils.copyProperties(req, book);
        // The spelling is rebuilt from the merged entity, so it stays in step with whatever name
        // the request just set.
        String pinyin = PinyinUtil.getPinyin(book.getName(), "");
        book.setNameSpell(pinyin);
        book.setUpdateUserId(userId);
        book.setUpdateTime(LocalDateTime.now());
        // Zero affected rows counts as a failure and reuses the same error code as the
        // organisation check.
        int flag = baseMapper.updateById(book);
        if(flag <= 0){
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_UPDATE_ERROR);
        }
        return book.getId();
    }

    /**
     * Returns false only when the row vanished between the select and the delete; a missing or
     * organisation record throws instead.
     */
    @Override
    public Boolean delete(Long id) {
        // 校验数据是否存在
        PublicAddressBook book = baseMapper.selectById(id);
        if (book == null) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_NOT_EXIST);
        }
        // 校验是否是组织机构数据
        if (CommonJudgeEnum.YES.getType().equals(book.getIsOrg())) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_OPERATION_ERROR);
        }
        int f = baseMapper.deleteById(id);
        return f > 0;
    }

    /**
     * Runs inside one transaction that rolls back on any exception.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean barchDelete(List<Long> ids) {
        if (!CollectionUtils.isEmpty(ids)) {
            // Each id goes through the single delete checks, so one missing or organisation id
            // throws and undoes the deletes done before it.
            ids.forEach(t -> delete(t));
        }
        return true;
    }

    /**
     * An unknown id yields an empty response object rather than an error.
     */
    @Override
    public PublicAddressBookDetailRes detail(Long id) {
        PublicAddressBookDetailRes res = new PublicAddressBookDetailRes();
        PublicAddressBook book = baseMapper.selectById(id);
        if (book != null) {
            BeanUtils.copyProperties(book, res);
            PublicAddressBookCatalog catalog = publicAddressBookCatalogMapper.selectById(book.getCatalogId());
            res.setCatalogName(catalog.getName());
            // 设置职务类型
            if (res.getWorkType() != null) {
                res.setWorkTypeName(WorkTypeEnum.getNameByType(res.getWorkType()));
            }
            // A path such as /0/5/9 splits into "", "0", "5", "9", so index 2 holds the
            // first-level id; three pieces mean the catalog is itself first level.
            String[] pathArr = catalog.getIdPath().split("/");
            // 长度为3时本身即第一级目录，大于3时取路径中的第一级目录
            if (pathArr.length == 3) {
                res.setFirstCatalogName(res.getCatalogName());
            } else if (pathArr.length > 3) {
                // Takes one more query only when the contact sits below first level; if that
                // ancestor is gone, the first-level name stays unset.
                PublicAddressBookCatalog firstLevel = publicAddressBookCatalogMapper.selectById(pathArr[2]);
                if (firstLevel != null) {
                    res.setFirstCatalogName(firstLevel.getName());
                }
            }
        }
        return res;
    }

    @Override
    public DataStoreDTO<PublicAddressBookPageRes> page(Pageable pageable, PublicAddressBookPageReq req) {
        // Spring Pageable counts pages from zero and the MyBatis-Plus Page counts from one, so
        // page 0 requests page 1.
        Page<PublicAddressBook> queryPage = new Page(pageable.getPageNumber() + 1, pageable.getPageSize());
        Page<PublicAddressBookPageRes> page = baseMapper.pageByNameAndSexAndCatalogBelow(queryPage, req.getName(),
                req.getSex(), req.getCatalogId());
        DataStoreDTO<PublicAddressBookPageRes> dataStoreDTO = new DataStoreDTO<>();
        dataStoreDTO.setTotal(page.getTotal());
        dataStoreDTO.setRows(page.getRecords());
        if (!CollectionUtils.isEmpty(page.getRecords())) {
            // The work-type label is not stored; it is filled in from the enum after the query,
            // and only where a type is present.
            page.getRecords().forEach(t -> {
                if (t.getWorkType() != null) {
                    t.setWorkTypeName(WorkTypeEnum.getNameByType(t.getWorkType()));
                }
            });
        }
        return dataStoreDTO;
    }

    /**
     * Returns up to five contacts the user communicated with most over the last 31 days, most
     * frequent first.
     */
    @Override
    public List<PublicAddressBookListRes> topContacts5(String userId) {
        List<PublicAddressBookListRes> res = new ArrayList<>();
        // 往前推一个月
        LocalDateTime endTime = LocalDateTime.now();
        // The window covers 31 days back from now, and both ends are inclusive.
        LocalDateTime startTime = endTime.minusDays(31);
        // 通讯记录
        List<PublicCommunication> communications = publicCommunicationMapper.selectList(new LambdaQueryWrapper<PublicCommunication>()
                .eq(PublicCommunication::getUserId, userId)
                .ge(PublicCommunication::getCreateTime, startTime)
                .le(PublicCommunication::getCreateTime, endTime));
        if (!CollectionUtils.isEmpty(communications)) {
            // 通讯录id-通讯次数
            Map<Long, Integer> userComNum = new HashMap<>();
            // Grouping by address book id and taking each group's size gives the contact count;
            // for example, three records for id 7 give 7 → 3.
            communications.stream().collect(Collectors.groupingBy(PublicCommunication::getAddressBookId))
                    .forEach((k, v) -> {
                        userComNum.put(k, v.size());
                    });
            List<Map.Entry<Long, Integer>> entries = new ArrayList<>(userComNum.entrySet());
            // Sorts by count descending; ids with equal counts keep whatever order the HashMap
            // produced.
            Collections.sort(entries, (o1, o2) -> o2.getValue().compareTo(o1.getValue()));
            List<Long> bookIdList = new ArrayList<>();
            for (Map.Entry<Long, Integer> entry : entries) {
                bookIdList.add(entry.getKey());
            }
            // One IN query fetches all ranked contacts, and the lookup map then restores the
            // ranking order that the query result lacks.
            List<PublicAddressBook> books = baseMapper.selectList(new LambdaQueryWrapper<PublicAddressBook>().in(PublicAddressBook::getId, bookIdList));
            if (!CollectionUtils.isEmpty(books)) {
                Map<Long, PublicAddressBook> bookMap = books.stream().collect(Collectors.toMap(PublicAddressBook::getId, t -> t));
                int i = 0;
                // Ids whose contact no longer exists are skipped without using up one of the five
                // slots, so a deleted top contact lets the sixth in.
                for (Long t : bookIdList) {
                    PublicAddressBook book = bookMap.get(t);
                    if (book != null) {
                        if (i < 5) {
                            PublicAddressBookListRes resItem = new PublicAddressBookListRes();
                            BeanUtils.copyProperties(book, resItem);
                            res.add(resItem);
                            i++;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Lists all contacts, optionally filtered by a fuzzy name match, sorted by spelling, with each
     * one's first-level catalog and full catalog name path.
     */
    @Override
    public List<PublicAddressBookListRes> list(PublicAddressBookListReq req) {
        List<PublicAddressBookListRes> resList = new ArrayList<>();
        LambdaQueryWrapper<PublicAddressBook> lambdaQueryWrapper = new LambdaQueryWrapper();
        if (!StringUtils.isEmpty(req.getName())) {
            lambdaQueryWrapper.like(PublicAddressBook::getName, req.getName());
        }
        lambdaQueryWrapper.orderByAsc(PublicAddressBook::getNameSpell);
        List<PublicAddressBook> books = baseMapper.selectList(lambdaQueryWrapper);
        Set<Long> catalogIdSet = new HashSet<>();
        if (!CollectionUtils.isEmpty(books)) {
            // The catalog set removes duplicates, so contacts sharing a catalog cost one lookup.
            books.forEach(t -> catalogIdSet.add(t.getCatalogId()));
            List<PublicAddressBookCatalog> catalogList = publicAddressBookCatalogMapper.selectList(new LambdaQueryWrapper<PublicAddressBookCatalog>()
                    .in(PublicAddressBookCatalog::getId, catalogIdSet));
            Map<Long, PublicAddressBookCatalog> catalogMap = new HashMap<>();
            Set<Long> idPathAll = new HashSet<>();
            Map<Long, String> catalogNameMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(catalogList)) {
                catalogList.forEach(t -> {
                    catalogMap.put(t.getId(), t);
                    // Gathers every ancestor id from every catalog path, skipping the empty
                    // leading piece and the root 0, so a single query resolves all names.
                    for (String s : t.getIdPath().split("/")) {
                        if (!StringUtils.isEmpty(s) && !s.equals("0") && !idPathAll.contains(s)) {
                            idPathAll.add(Long.valueOf(s));
                        }
                    }
                });
                List<PublicAddressBookCatalog> idPathAllCatalog = publicAddressBookCatalogMapper.selectList(new LambdaQueryWrapper<PublicAddressBookCatalog>()
                        .in(PublicAddressBookCatalog::getId, idPathAll));
                catalogNameMap.putAll(idPathAllCatalog.stream().collect(Collectors.toMap(PublicAddressBookCatalog::getId, t -> t.getName())));
            }
            books.forEach(t -> {
                PublicAddressBookListRes item = new PublicAddressBookListRes();
                BeanUtils.copyProperties(t, item);
                resList.add(item);
                if (item.getWorkType() != null) {
                    item.setWorkTypeName(WorkTypeEnum.getNameByType(item.getWorkType()));
                }
                PublicAddressBookCatalog catalog = catalogMap.get(t.getCatalogId());
                item.setCatalogName(catalog.getName());
                // 设置路径名组合
                String[] idPathArr = catalog.getIdPath().split("/");
                // 第一级目录
                String firstLevelName = catalogNameMap.get(Long.valueOf(idPathArr[2]));
                // Names are joined with ">" from first level down; for /0/5/9 with names A and B,
                // the path is A>B and the list is [A, B].
                StringBuffer idPathName = new StringBuffer();
                idPathName.append(firstLevelName);
                item.setFirstCatalogName(firstLevelName);
                List<String> namePathList = new ArrayList<>();
                item.setCatalogNameList(namePathList);
                namePathList.add(firstLevelName);

                // Indices from 3 onward are the deeper levels; for a first-level catalog the loop
                // adds nothing and the path is just its own name.
                if (idPathArr.length > 3) {
                    for (int i = 3; i < idPathArr.length; i++) {
                        namePathList.add(catalogNameMap.get(Long.valueOf(idPathArr[i])));
                        idPathName.append(">");
                        idPathName.append(catalogNameMap.get(Long.valueOf(idPathArr[i])));
                    }
                }
                item.setCategoryNamePath(idPathName.toString());
            });
        }
        return resList;
    }

    /**
     * Streams an .xls import template holding one example row straight into the HTTP response.
     */
    @Override
    public void downloadTemplate(HttpServletResponse response) {
        List<PublicAddressBookTemplateVO> exports = new ArrayList<>();
        exports.add(getTemplateExampleData());
        String sheetName = "公共通讯录信息";
        String title = "公共通讯录导入模版";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            response.setHeader("Content-Type", "application/vnd.ms-excel");
            // Spaces are removed before URL encoding because URLEncoder would turn them into plus
            // signs; the encoding keeps the Chinese title valid in the header.
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(title.replaceAll(" ", ""), "UTF-8") + ".xls");
            response.setCharacterEncoding("UTF-8");
            Workbook workbook = ExcelExportUtil.exportExcel(exportParams, PublicAddressBookTemplateVO.class, exports);
            Sheet sheetAt = workbook.getSheetAt(0);
            // These five calls recolour cells at row index 2 in columns 0, 1, 4, 5 and 6 red;
            // other columns keep the default style.
            ExcelStyleUtil.setCellStyleColor(workbook, sheetAt, 2, 0, IndexedColors.RED.getIndex());
            ExcelStyleUtil.setCellStyleColor(workbook, sheetAt, 2, 1, IndexedColors.RED.getIndex());
            ExcelStyleUtil.setCellStyleColor(workbook, sheetAt, 2, 4, IndexedColors.RED.getIndex());
            ExcelStyleUtil.setCellStyleColor(workbook, sheetAt, 2, 5, IndexedColors.RED.getIndex());
            ExcelStyleUtil.setCellStyleColor(workbook, sheetAt, 2, 6, IndexedColors.RED.getIndex());
            // POI measures row height in twentieths of a point, so 500 gives 25-point rows.
            sheetAt.setDefaultRowHeight((short) (500));
            ExcelStyleUtil.setDefaultColumnStyle(workbook, sheetAt, 30);
            workbook.write(response.getOutputStream());
        } catch (IOException e) {
            // An I/O failure while writing the workbook becomes the generic data error.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }

    }

    /**
     * Builds the single example row; its date uses the same yyyy-MM-dd pattern that import
     * validation expects.
     */
    private PublicAddressBookTemplateVO getTemplateExampleData() {
        PublicAddressBookTemplateVO vo = new PublicAddressBookTemplateVO();
        vo.setName("白白(本行为示例数据)");
        vo.setAge(20);
        vo.setSex(SexEnum.FEMALE.getName());
        vo.setBirthday("2000-01-01");
        vo.setPosition("产品经理");
        vo.setPhone("18080808080");
        vo.setCatalogName("示例公司-产品部-产品一组");
        return vo;
    }

    /**
     * Validates the whole list first and throws on the first bad row, so nothing is saved unless
     * every row passes; the saves run in one transaction.
     */
    @Override
    @Transactional
    public Integer importData(List<PublicAddressBookTemplateVO> dataList) {
        validateData(dataList);
        List<PublicAddressBook> saves = new ArrayList<>();
        for (PublicAddressBookTemplateVO t : dataList) {
            PublicAddressBook book = new PublicAddressBook();
            book.setName(t.getName());
            book.setAge(t.getAge());
            book.setPosition(t.getPosition());
            // Validation has already limited sex to the two enum names, so any value other than
            // the male name maps to female.
            book.setSex(SexEnum.MALE.getName().equals(t.getSex().trim()) ? SexEnum.MALE.getType() : SexEnum.FEMALE.getType());
            if (!StringUtils.isEmpty(t.getBirthday())) {
                book.setBirthday(LocalDate.parse(t.getBirthday(), fmt));
            }
            book.setPhone(t.getPhone());
            // Resolves the catalog path a second time per row; each call reads the full catalog
            // table.
            book.setCatalogId(validateAndGetCatalogId(t.getCatalogName().trim()));
            book.setIsOrg(CommonJudgeEnum.NO.getType());
            book.setNameSpell(PinyinUtil.getPinyin(t.getName(), ""));
            saves.add(book);
        }
        if (!CollectionUtils.isEmpty(saves)) {
            // saveBatch is skipped for an empty list, and the method then returns 0.
            saveBatch(saves);
        }
        return saves.size();
    }

    /**
     * Checks rows in order and stops at the first failure, keeping its message and index i for the
     * error text.
     */
    public boolean validateData(List<PublicAddressBookTemplateVO> dataList) {
        boolean isOk = true;
        String errorMsg = null;
        int i = 0;
        for (PublicAddressBookTemplateVO vo : dataList) {
            // Each text field is trimmed before checking, so a value of only spaces counts as
            // empty.
            String name = dataList.get(i).getName() != null ? dataList.get(i).getName().trim() : "";
            if (StringUtils.isEmpty(name)) {
                errorMsg = "姓名不能为空";
                isOk = false;
                break;
            } else if (name.length() > 8) {
                errorMsg = "姓名不能超过8个字符";
                isOk = false;
                break;
            }
            String sex = dataList.get(i).getSex() != null ? dataList.get(i).getSex().trim() : "";
            if (StringUtils.isEmpty(sex)) {
                errorMsg = "性别不能为空";
                isOk = false;
                break;
            } else if (!sex.equals(SexEnum.FEMALE.getName()) && !sex.equals(SexEnum.MALE.getName())) {
                errorMsg = "性别数据格式有误";
                isOk = false;
                break;
            }
            // Age is optional; a null passes, and only values above 150 are rejected.
            if (dataList.get(i).getAge() != null && dataList.get(i).getAge() > 150) {
                errorMsg = "年龄数据不能超过150";
                isOk = false;
                break;
            }
            String birthday = dataList.get(i).getBirthday() != null ? dataList.get(i).getBirthday().trim() : "";
            if (!StringUtils.isEmpty(birthday)) {
                try {
                    LocalDate.parse(birthday, fmt);
                } catch (Exception e) {
                    errorMsg = "生日格式有误";
                    isOk = false;
                    break;
                }
            }
            String catalogName = dataList.get(i).getCatalogName() != null ? dataList.get(i).getCatalogName().trim() : "";
            if (StringUtils.isEmpty(catalogName)) {
                errorMsg = "部门不能为空";
                isOk = false;
                break;
            } else {
                Long catalogId = validateAndGetCatalogId(catalogName);
                // A result of 0 means the dash-separated path did not lead to a non-organisation
                // catalog.
                if (catalogId == 0) {
                    errorMsg = "未找到匹配的部门信息";
                    isOk = false;
                    break;
                }
            }
            String position = dataList.get(i).getPosition() != null ? dataList.get(i).getPosition().trim() : "";
            if (StringUtils.isEmpty(position)) {
                errorMsg = "职位信息不能为空";
                isOk = false;
                break;
            } else if (position.length() > 10) {
                errorMsg = "职位信息不能超过10个字符";
                isOk = false;
                break;
            }
            String phone = dataList.get(i).getPhone() != null ? dataList.get(i).getPhone().trim() : "";
            if (StringUtils.isEmpty(phone)) {
                errorMsg = "联系电话不能为空";
                isOk = false;
                break;
            } else if (phone.length() != 11) {
                errorMsg = "联系电话必须为11位";
                isOk = false;
                break;
            }
            i++;
        }

        if (!isOk) {
            // The reported row is the list index plus four; for example, a failure in the first
            // entry (i = 0) is reported as row 4.
            Integer rowNum = i + 4;
            throw new UnifiedException("导入失败！第" + rowNum + "行'" + errorMsg + "，请修改后重新导入。");
        }
        return true;
    }

    /**
     * Walks the catalog tree from root parent 0, matching one dash-separated name per level, and
     * returns the last node's id or 0 on any failure.
     */
    private Long validateAndGetCatalogId(String catalogNamePath) {
        Long catalogId = 0L;
        // Loads every catalog once per call and searches children in memory rather than querying
        // level by level.
        List<PublicAddressBookCatalog> catalogList = publicAddressBookCatalogMapper.selectList(new LambdaQueryWrapper<>());
        if (CollectionUtils.isEmpty(catalogList) || StringUtils.isEmpty(catalogNamePath)) {
            return catalogId;
        }

        // For "A-B-C", A is matched among the children of 0, B among A's children and C among B's;
        // C's id is returned only at the third step.
        String[] catalogArr = catalogNamePath.split("-");
        Long parentId = 0L;
        int i = 0;
        boolean isOrg = false;
        for (String catalogName : catalogArr) {
            i++;
            if (isOrg){
                break;
            }
            // When a level has no children the walk stops, and catalogId keeps 0 unless the last
            // segment had already matched.
            List<PublicAddressBookCatalog> childNodes = getChildNode(parentId, catalogList);
            if (CollectionUtils.isEmpty(childNodes)) {
                break;
            }

            for (PublicAddressBookCatalog childNode : childNodes) {
                if (catalogName.equals(childNode.getName())) {
                    // Matching an organisation catalog at any level ends the walk on the next
                    // segment and blocks the id assignment, so the result stays 0.
                    if (childNode.getIsOrg().equals(CommonJudgeEnum.YES.getType())){
                        isOrg = true;
                    }
                    parentId = childNode.getId();
                    // An id is taken only when the matched segment is the last one, so a path that
                    // stops at a parent returns 0.
                    if (catalogArr.length == i && !isOrg) {
                        catalogId = childNode.getId();
                    }
                    break;
                }
            }
        }
        return catalogId;
    }

    /**
     * Linear scan of the preloaded list; calls equals on each node's parentId, so it uses the
     * stored value as the receiver.
     */
    private List<PublicAddressBookCatalog> getChildNode(Long parentId, List<PublicAddressBookCatalog> catalogList) {
        List<PublicAddressBookCatalog> childNodes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(catalogList)) {
            catalogList.forEach(t -> {
                if (t.getParentId().equals(parentId)) {
                    childNodes.add(t);
                }
            });
        }
        return childNodes;
    }

    /**
     * Selects contacts by export type: every match, one page of matches, or an explicit id list,
     * then converts them to template rows.
     */
    @Override
    public List<PublicAddressBookTemplateVO> export(Pageable pageable, PublicAddressBookExportReq req) {
        List<PublicAddressBook> publicAddressBooks = new ArrayList<>();
        // Any export type other than ALL or CURRENT_PAGE falls through to selection by ids.
        if (req.getExportType().equals(ExportTypeEnum.ALL) || req.getExportType().equals(ExportTypeEnum.CURRENT_PAGE)) {
            LambdaQueryWrapper<PublicAddressBook> lambdaQueryWrapper = new LambdaQueryWrapper();
            if (!StringUtils.isEmpty(req.getName())) {
                lambdaQueryWrapper.like(PublicAddressBook::getName, req.getName());
            }
            if (req.getCatalogId() != null) {
                // This filter matches the exact catalog only, not its descendants.
                lambdaQueryWrapper.eq(PublicAddressBook::getCatalogId, req.getCatalogId());
            }
            if (req.getSex() != null) {
                lambdaQueryWrapper.eq(PublicAddressBook::getSex, req.getSex());
            }
            lambdaQueryWrapper.orderByAsc(PublicAddressBook::getNameSpell);
            if (req.getExportType().equals(ExportTypeEnum.ALL)) {
                List<PublicAddressBook> books = baseMapper.selectList(lambdaQueryWrapper);
                if (!CollectionUtils.isEmpty(books)) {
                    publicAddressBooks.addAll(books);
                }
            } else {
                // Same zero-based to one-based page shift as page(), applied to the filtered and
                // sorted query.
                Page<PublicAddressBook> queryPage = new Page(pageable.getPageNumber() + 1, pageable.getPageSize());
                Page<PublicAddressBook> publicAddressBooksPage = baseMapper.selectPage(queryPage, lambdaQueryWrapper);
                if (!CollectionUtils.isEmpty(publicAddressBooksPage.getRecords())) {
                    publicAddressBooks.addAll(publicAddressBooksPage.getRecords());
                }
            }
        } else {
            // An empty or null id list gives an empty export rather than every record.
            if (!CollectionUtils.isEmpty(req.getIds())) {
                List<PublicAddressBook> books = baseMapper.selectList(new LambdaQueryWrapper<PublicAddressBook>()
                        .in(PublicAddressBook::getId, req.getIds()));
                if (!CollectionUtils.isEmpty(books)) {
                    publicAddressBooks.addAll(books);
                }
            }
        }
        return convertToPublicAddressBookTemplateVO(publicAddressBooks);
    }

    /**
     * Loads every catalog once into a map so each contact's catalog name is one lookup.
     */
    private List<PublicAddressBookTemplateVO> convertToPublicAddressBookTemplateVO(List<PublicAddressBook> books) {
        List<PublicAddressBookCatalog> catalogList = publicAddressBookCatalogMapper.selectList(new LambdaQueryWrapper<>());
        Map<Long, PublicAddressBookCatalog> catalogMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(catalogList)) {
            catalogMap.putAll(catalogList.stream().collect(Collectors.toMap(PublicAddressBookCatalog::getId, t -> t)));
        }
        List<PublicAddressBookTemplateVO> vos = new ArrayList<>();
        if (!CollectionUtils.isEmpty(books)) {
            books.forEach(t -> {
                PublicAddressBookTemplateVO vo = new PublicAddressBookTemplateVO();
                BeanUtils.copyProperties(t, vo);
                // Any stored sex other than the male type is written as the female name, the
                // reverse of the mapping used on import.
                vo.setSex(t.getSex().equals(SexEnum.MALE.getType()) ? SexEnum.MALE.getName() : SexEnum.FEMALE.getName());
                vo.setBirthday(t.getBirthday() != null ? fmt.format(t.getBirthday()) : "");
                PublicAddressBookCatalog catalog = catalogMap.get(t.getCatalogId());
                // A contact whose catalog is missing gets an empty catalog name instead of failing
                // the export.
                vo.setCatalogName(catalog != null ? catalog.getName() : "");
                vos.add(vo);
            });
        }
        return vos;
    }
}

/*
 * Manages a contact directory of address book entries filed under a tree of catalogs, with detail,
 * paging, listing, frequent-contact ranking, Excel template download, import and export. Each
 * catalog carries an idPath whose '/'-separated segments hold ancestor ids, and detail and list
 * read that path to build first-level names and name paths. The import resolver instead finds a
 * catalog by walking parentId links along a '-' joined name path. Every create, update and import
 * recomputes nameSpell as pinyin, which list and export sort by. Import runs validateData over
 * every row before building any entity and then saves in one batch, so a single bad row stops the
 * whole import.
 */
package com.valdanix.jinyuan.oa.service.impl;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.extra.pinyin.PinyinUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.oa.api.UserAddressBookInfoDTO;
import com.valdanix.jinyuan.oa.domain.PublicAddressBook;
import com.valdanix.jinyuan.oa.domain.UserAddressBook;
import com.valdanix.jinyuan.oa.domain.UserAddressBookCatalog;
import com.valdanix.jinyuan.oa.domain.UserCommunication;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCreateReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookExportReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookListReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookPageReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookUpdateReq;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookDetailRes;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookListRes;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookPageRes;
import com.valdanix.jinyuan.oa.enums.ExportTypeEnum;
import com.valdanix.jinyuan.oa.enums.SexEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.enums.WorkTypeEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.mapper.UserAddressBookCatalogMapper;
import com.valdanix.jinyuan.oa.mapper.UserAddressBookMapper;
import com.valdanix.jinyuan.oa.mapper.UserCommunicationMapper;
import com.valdanix.jinyuan.oa.service.UserAddressBookService;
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
import java.util.Arrays;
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

/**
 * <p>
 *  服务实现类
 * </p>
 */
@Service
public class UserAddressBookServiceImpl extends ServiceImpl<UserAddressBookMapper, UserAddressBook> implements UserAddressBookService {

    /**
     * Catalog lookups for existence checks, catalog names, first-level names and name-path
     * resolution during import and export.
     */
    @Resource
    private UserAddressBookCatalogMapper userAddressBookCatalogMapper;

    /**
     * Source of the per-user contact records that topContacts5 counts.
     */
    @Resource
    private UserCommunicationMapper userCommunicationMapper;

    /**
     * Shared yyyy-MM-dd pattern: validateData and importData use it to parse template birthdays,
     * and the export conversion uses it to format them.
     */
    private static DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /**
     *  查询人员列表时使用的组织目录名称
     */
    private static List<String> ORG_NAME_LIST = Arrays.asList("葫芦素站点", "门克庆站点");

    /**
     * Rejects an unknown catalogId before anything is written, copies matching request fields onto
     * a new entity, and stores the name's pinyin joined with no separator as nameSpell. The
     * returned id is the one MyBatis-Plus writes back into the entity on insert.
     */
    @Override
    public Long create(PublicAddressBookCreateReq req, String userId){
        UserAddressBookCatalog catalog = userAddressBookCatalogMapper.selectById(req.getCatalogId());
        if(catalog == null){
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_NOT_EXSIT);
        }
        UserAddressBook book = new UserAddressBook();
        BeanUtils.copyProperties(req, book);
        String pinyin = PinyinUtil.getPinyin(req.getName(), "");
        book.setNameSpell(pinyin);
        book.setCreatorId(userId);
        book.setUpdateUserId(userId);
        baseMapper.insert(book);
        return book.getId();
    }


    /**
     * Loads the existing row first, so an unknown id throws NOT_EXIST rather than silently
     * updating nothing. The target catalog must also exist.
     */
    @Override
    public Long update(PublicAddressBookUpdateReq req, String userId){
        UserAddressBook book = baseMapper.selectById(req.getId());
        if(book == null){
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_NOT_EXIST);
        }
        UserAddressBookCatalog catalog = userAddressBookCatalogMapper.selectById(req.getCatalogId());
        if(catalog == null){
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_NOT_EXSIT);
        }
        //请求字段转UserAddressBook
        BeanUtils.copyProperties(req, book);
        // Pinyin comes from the entity's name after the copy, so it follows the newly submitted
        // name.
        String pinyin = PinyinUtil.getPinyin(book.getName(), "");
        book.setNameSpell(pinyin);


        book.setUpdateUserId(userId);
        book.setUpdateTime(LocalDateTime.now());
        // updateById reports the affected row count, and zero rows is turned into an UPDATE_ERROR
        // exception.
        int flag = baseMapper.updateById(book);
        if(flag <=0){
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_UPDATE_ERROR);
        }

        return book.getId();
    }

    /**
     * The existence check makes a missing id throw instead of returning false, so false comes back
     * only when the row existed but deleteById reported no affected rows.
     */
    @Override
    public Boolean delete(Long id){
        UserAddressBook book = baseMapper.selectById(id);
        if(book == null){
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_NOT_EXIST);
        }
        int f = baseMapper.deleteById(id);

        return f>0;
    }

    /**
     * Deletes ids one by one through delete. Because rollback covers any exception, one missing id
     * throws and undoes the deletions already made in this call. A null or empty list does nothing
     * and still returns true.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean barchDelete(List<Long> ids){
        if(!CollectionUtils.isEmpty(ids)){
            ids.forEach(t->{
                delete(t);
            });
        }

        return true;
    }

    /**
     * Returns an empty response object, not null, when the id is unknown.
     */
    @Override
    public PublicAddressBookDetailRes detail(Long id){
        PublicAddressBookDetailRes res = new PublicAddressBookDetailRes();
        UserAddressBook book = baseMapper.selectById(id);
        if(book != null){
            BeanUtils.copyProperties(book, res);
            UserAddressBookCatalog catalog = userAddressBookCatalogMapper.selectById(book.getCatalogId());
            res.setCatalogName(catalog.getName());
            if(res.getWorkType()!=null) res.setWorkTypeName(WorkTypeEnum.getNameByType(res.getWorkType()));
            // idPath splits into an empty first segment, a root segment and then ancestor ids. For
            // example "/0/12" gives three parts, so the catalog is itself first level. "/0/12/34"
            // gives four parts, and the first-level name is loaded from part index 2, id 12.
            String[] pathArr = catalog.getIdPath().split("/");
            if(pathArr.length==3){
                res.setFirstCatalogName(res.getCatalogName());
            }else if(pathArr.length>3){
                UserAddressBookCatalog firstLevel = userAddressBookCatalogMapper.selectById(pathArr[2]);
                if(firstLevel!=null) res.setFirstCatalogName(firstLevel.getName());
            }
        }

        return res;
    }

    /**
     * Spring's Pageable is zero-based and the MyBatis-Plus Page is one-based, hence the +1. Page 0
     * of size 20 becomes current=1, size=20.
     */
    @Override
    public DataStoreDTO<PublicAddressBookPageRes> page(Pageable pageable, PublicAddressBookPageReq req){
        long current = pageable.getPageNumber() + 1;
        long size = pageable.getPageSize();
        Page<PublicAddressBook> queryPage = new Page<>(current, size);
        Page<PublicAddressBookPageRes> page = baseMapper.pageByNameAndSexAndCatalogBelow(queryPage, req.getName(), req.getSex(), req.getCatalogId());

        DataStoreDTO<PublicAddressBookPageRes> dataStoreDTO = new DataStoreDTO<>();
        dataStoreDTO.setTotal(page.getTotal());
        // The rows list is the same object as page.getRecords(), so filling workTypeName below
        // still shows up in the returned DTO.
        dataStoreDTO.setRows(page.getRecords());
        if(!CollectionUtils.isEmpty(page.getRecords())) {
            page.getRecords().forEach(t->{
                if(t.getWorkType() != null)  t.setWorkTypeName(WorkTypeEnum.getNameByType(t.getWorkType()));
            });
        }

        return dataStoreDTO;
    }

    /**
     * Ranks the caller's address book entries by how many communication records they had in the
     * last 31 days and returns up to five of them. An empty window yields an empty list.
     */
    @Override
    public List<PublicAddressBookListRes> topContacts5(String userId){
        List<PublicAddressBookListRes> res = new ArrayList<>();
        //默认统计近31天的数据
        LocalDateTime endTime = LocalDateTime.now();
        LocalDateTime startTime = endTime.minusDays(31);
        List<UserCommunication> communications = userCommunicationMapper.selectList(new LambdaQueryWrapper<UserCommunication>()
                .eq(UserCommunication::getUserId, userId)
                .ge(UserCommunication::getCreateTime, startTime)
                .le(UserCommunication::getCreateTime, endTime));

        if(!CollectionUtils.isEmpty(communications)){
            Map<Long, Integer> userComNum = new HashMap<>();
            // Groups by addressBookId to get a count per contact. For example, records for ids 7,
            // 7, 9 give {7=2, 9=1}.
            communications.stream().collect(Collectors.groupingBy(UserCommunication::getAddressBookId))
                    .forEach((k,v)-> userComNum.put(k,v.size()));
            List<Map.Entry<Long,Integer>> entries = new ArrayList<>(userComNum.entrySet());
            // Sorted by count, highest first. The sort is stable, so tied counts keep the
            // HashMap's iteration order.
            Collections.sort(entries, (o1,o2)->o2.getValue().compareTo(o1.getValue()));
            List<Long> bookIdList = new ArrayList<>();
            for(Map.Entry<Long,Integer> entry : entries){
                bookIdList.add(entry.getKey());
            }

            // One IN query loads every counted entry. The loop below walks bookIdList rather than
            // the query result so the ranking order is kept.
            List<UserAddressBook> books = baseMapper.selectList(new LambdaQueryWrapper<UserAddressBook>().in(UserAddressBook::getId, bookIdList));
            if(!CollectionUtils.isEmpty(books)){
                Map<Long, UserAddressBook> bookMap = books.stream().collect(Collectors.toMap(UserAddressBook::getId, t->t));
                int i=0;
                for(Long t : bookIdList){
                    UserAddressBook book = bookMap.get(t);
                    // Ids with no matching address book row are skipped and do not use up one of
                    // the five slots.
                    if(book != null && i<5  ){
                        PublicAddressBookListRes resItem = new PublicAddressBookListRes();
                        BeanUtils.copyProperties(book, resItem);
                        res.add(resItem);
                        i++;
                    }
                    if(i==5){
                        break;
                    }

                }
            }

        }

        return res;
    }

    /**
     * Returns every entry, optionally filtered by a name substring and sorted by pinyin. Each
     * entry is enriched with its catalog name, first-level catalog name, the list of names from
     * first level down to its own catalog, and those names joined with '>'.
     */
    @Override
    public List<PublicAddressBookListRes> list(PublicAddressBookListReq req){

        List<PublicAddressBookListRes> resList = new ArrayList<>();
        LambdaQueryWrapper<UserAddressBook> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        if(!StringUtils.isEmpty(req.getName())){
            lambdaQueryWrapper.like(UserAddressBook::getName, req.getName());
        }
        lambdaQueryWrapper.orderByAsc(UserAddressBook::getNameSpell);
        List<UserAddressBook> books = baseMapper.selectList(lambdaQueryWrapper);
        // Two batched catalog queries replace per-row lookups: first the direct catalogs of all
        // entries, then every ancestor id found in their idPaths.
        Set<Long> catalogIdSet = new HashSet<>();
        if(!CollectionUtils.isEmpty(books)){
            books.forEach(t->{
                catalogIdSet.add(t.getCatalogId());
            });
           List<UserAddressBookCatalog> catalogList = userAddressBookCatalogMapper.selectList(new LambdaQueryWrapper<UserAddressBookCatalog>().in(UserAddressBookCatalog::getId, catalogIdSet));
           Map<Long, UserAddressBookCatalog> catalogMap = new HashMap<>();
           Set<Long> idPathAll = new HashSet<>();
           Map<Long, String> catalogNameMap = new HashMap<>();
           if(!CollectionUtils.isEmpty(catalogList)){
               catalogList.forEach(t->{
                   catalogMap.put(t.getId(), t);
                   String[] idPathArr = t.getIdPath().split("/");
                   for(String s : idPathArr){
                       // Empty segments (from the leading '/') and the root marker "0" are not
                       // catalog ids and are left out of the ancestor lookup.
                       if(!StringUtils.isEmpty(s)&&!s.equals("0")&&!idPathAll.contains(s)){
                           idPathAll.add(Long.valueOf(s));
                       }
                   }
               });
               List<UserAddressBookCatalog> idPathAllCatalog= userAddressBookCatalogMapper.selectList(new LambdaQueryWrapper<UserAddressBookCatalog>().in(UserAddressBookCatalog::getId, idPathAll));
               catalogNameMap.putAll(idPathAllCatalog.stream().collect(Collectors.toMap(UserAddressBookCatalog::getId, t->t.getName())));
           }

           books.forEach(t->{
               PublicAddressBookListRes item = new PublicAddressBookListRes();
               BeanUtils.copyProperties(t, item);
               resList.add(item);
               if(item.getWorkType() != null){
                   item.setWorkTypeName(WorkTypeEnum.getNameByType(item.getWorkType()));
               }
               UserAddressBookCatalog catalog = catalogMap.get(t.getCatalogId());
               item.setCatalogName(catalog.getName());
               String idPath = catalog.getIdPath();
               String[] idPathArr = idPath.split("/");
               // Part index 2 of the split idPath is the first-level catalog id. For example,
               // "/0/12/34" yields 12 as first level and then 34, giving the path
               // "name(12)>name(34)".
               String firstLevelName = catalogNameMap.get(Long.valueOf(idPathArr[2]));
               StringBuffer idPathName = new StringBuffer();
               idPathName.append(firstLevelName);
               item.setFirstCatalogName(firstLevelName);

               List<String> namePathList = new ArrayList<>();
               item.setCatalogNameList(namePathList);
               namePathList.add(firstLevelName);
               // Only paths deeper than first level add further segments; a first-level catalog's
               // path is just its own name.
               if(idPathArr.length>3){
                   for(int i=3 ; i<idPathArr.length; i++){
                       namePathList.add( catalogNameMap.get(Long.valueOf(idPathArr[i])));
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
     * Streams an .xls import template holding one sample row. Headers are set before the workbook
     * is written to the response stream, and an IOException is reported as DATA_ERROR.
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
            // Spaces are removed and the title is URL-encoded as UTF-8 so non-ASCII file names
            // survive the header.
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(title.replaceAll(" ",""), "UTF-8") + ".xls");
            response.setCharacterEncoding("UTF-8");
            Workbook workbook = ExcelExportUtil.exportExcel(exportParams, PublicAddressBookTemplateVO.class, exports);

            Sheet sheetAt = workbook.getSheetAt(0);

            // 将 第3行 第0、1、4-7列 的单元格样式 设置为 重要性色彩
            ExcelStyleUtil.setCellStyleColor(workbook, sheetAt, 2, 0, IndexedColors.RED.getIndex());
            ExcelStyleUtil.setCellStyleColor(workbook, sheetAt, 2, 1, IndexedColors.RED.getIndex());

            ExcelStyleUtil.setCellStyleColor(workbook, sheetAt, 2, 4, IndexedColors.RED.getIndex());
            ExcelStyleUtil.setCellStyleColor(workbook, sheetAt, 2, 5, IndexedColors.RED.getIndex());
            ExcelStyleUtil.setCellStyleColor(workbook, sheetAt, 2, 6, IndexedColors.RED.getIndex());
            ExcelStyleUtil.setCellStyleColor(workbook, sheetAt, 2, 7, IndexedColors.RED.getIndex());

            //设置默认行高
            sheetAt.setDefaultRowHeight((short)500);
            // 设置默认列宽
            ExcelStyleUtil.setDefaultColumnStyle(workbook, sheetAt, 30);

            workbook.write(response.getOutputStream());
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    /**
     * 导入模板样例数据
     */
    private PublicAddressBookTemplateVO getTemplateExampleData(){
        PublicAddressBookTemplateVO vo = new PublicAddressBookTemplateVO();
        vo.setName("白白(本行为示例数据)");
        vo.setAge(20);
        vo.setSex(SexEnum.FEMALE.getName());
        vo.setBirthday("2000-01-01");
        vo.setPosition("产品经理");
        vo.setPhone("18080808080");
        vo.setCatalogName("示例公司-产品部-产品一组");
        vo.setWorkType("项目经理");
        return vo;
    }


    /**
     * validateData throws on the first invalid row before any entity is built, so a failed import
     * saves nothing. saveBatch runs inside this transaction. The return value is the number of
     * rows saved, which is zero for an empty list.
     */
    @Override
    @Transactional
    public Integer importData(List<PublicAddressBookTemplateVO> dataList) {

        validateData(dataList);
        List<UserAddressBook> saves = new ArrayList<>();
        for(PublicAddressBookTemplateVO t :dataList){
            UserAddressBook book = new UserAddressBook();
            book.setName(t.getName());
            book.setAge(t.getAge());
            book.setPosition(t.getPosition());
            // Any value other than the male name maps to the female type. validateData has already
            // limited sex to those two names.
            book.setSex(SexEnum.MALE.getName().equals(t.getSex().trim())? SexEnum.MALE.getType(): SexEnum.FEMALE.getType());
            if(!StringUtils.isEmpty(t.getBirthday())) book.setBirthday(LocalDate.parse(t.getBirthday(), fmt));
            book.setPhone(t.getPhone());
            // Each row resolves its catalog again, and every call reloads the whole catalog table.
            book.setCatalogId(validateAndGetCatalogId(t.getCatalogName().trim()));
            book.setNameSpell(PinyinUtil.getPinyin(t.getName(), ""));
            book.setWorkType(WorkTypeEnum.getTypeByName(t.getWorkType()));

            saves.add(book);
        }
        if(!CollectionUtils.isEmpty(saves)){
            saveBatch(saves);
        }
        return saves.size();
    }



    /**
     * Checks rows in order and stops at the first failure. It builds one message from that row's
     * index and throws, and returns true only when every row passes.
     */
    public boolean validateData(List<PublicAddressBookTemplateVO> dataList){
        boolean isOk = true;
        String errorMsg = null;
        int i=0;
        for(PublicAddressBookTemplateVO vo : dataList){
            // The loop variable is unused; each row is read through dataList.get(i), so i must
            // advance exactly once per passed row.
            String name = dataList.get(i).getName()!=null?dataList.get(i).getName().trim():"";
            if(StringUtils.isEmpty(name)){
                errorMsg = "姓名不能为空";
                isOk = false;
                break;
            }

            if(name.length()>8){
                errorMsg="姓名不能超过8个字符";
                isOk = false;
                break;
            }

            String sex =dataList.get(i).getSex()!=null?dataList.get(i).getSex().trim():"";
            if(StringUtils.isEmpty(sex)){
                errorMsg = "性别不能为空";
                isOk = false;
                break;
            }else if(!(sex.equals(SexEnum.FEMALE.getName()) || sex.equals(SexEnum.MALE.getName()))){
                errorMsg = "性别数据格式有误";
                isOk = false;
                break;
            }

            if(dataList.get(i).getAge() != null && dataList.get(i).getAge()>150){
                errorMsg = "年龄数据不能超过150";
                isOk = false;
                break;
            }

            String birthday = dataList.get(i).getBirthday() != null?dataList.get(i).getBirthday().trim():"";
            if( !StringUtils.isEmpty(birthday)) {
                try {
                    LocalDate.parse(birthday,fmt);
                }catch (Exception e){
                    errorMsg = "生日格式有误";
                    isOk = false;
                    break;
                }
            }

            String catalogName = dataList.get(i).getCatalogName()!=null?dataList.get(i).getCatalogName().trim():"";
            if(StringUtils.isEmpty(catalogName)){
                errorMsg = "部门不能为空";
                isOk = false;
                break;
            }else {
                Long catalogId = validateAndGetCatalogId(catalogName);
                // validateAndGetCatalogId returns 0 when the name path does not resolve, which is
                // treated as "department not found".
                if(catalogId == 0L){
                    errorMsg = "未找到匹配的部门信息";
                    isOk = false;
                    break;
                }
            }

            String position = dataList.get(i).getPosition()!=null?dataList.get(i).getPosition().trim():"";
            if( StringUtils.isEmpty(position)){
                errorMsg = "职位信息不能为空";
                isOk = false;
                break;
            }
            if(position.length()>10){
                errorMsg = "职位信息不能超过10个字符";
                isOk = false;
                break;
            }

            String phone = dataList.get(i).getPhone()!=null?dataList.get(i).getPhone().trim():"";
            if(StringUtils.isEmpty(phone)){
                errorMsg = "联系电话不能为空";
                isOk = false;
                break;
            }
            if(phone.length() != 11){
                errorMsg = "联系电话必须为11位";
                isOk = false;
                break;
            }


            i++;
        }

        if(!isOk){
            // The reported row is the zero-based index plus 4. For example, a failure in the first
            // data item (i=0) reads as row 4.
            Integer rowNum = i+4;
            throw new UnifiedException("导入失败！第"+rowNum+"行'"+errorMsg+"，请修改后重新导入。");
        }

        return true;
    }

    /**
     * Resolves a '-' joined catalog name path to the id of its last catalog, or 0 when the table
     * is empty, the path is blank or the last segment is not found. It starts from parentId 0 and,
     * at each segment, searches only the children of the last matched catalog.
     */
    private Long validateAndGetCatalogId(String catalogNamePath){
        Long catalogId = 0L;
        List<UserAddressBookCatalog> catalogList = userAddressBookCatalogMapper.selectList(new LambdaQueryWrapper<>());
        if(CollectionUtils.isEmpty(catalogList) || StringUtils.isEmpty(catalogNamePath)){
            return catalogId;
        }
        // For example, "A-B-C" matches A among catalogs with parentId 0, then B among A's
        // children, then C among B's children, and returns C's id.
        String[] catalogArr = catalogNamePath.split("-");
        Long parentId = 0L;
        int i=0;
        boolean isOrg=false;
        for(String catalogName : catalogArr){
            i++;

            if(isOrg){
                return catalogId;
            }
            List<UserAddressBookCatalog> childNodes = getChildNode(parentId, catalogList);
            if(!CollectionUtils.isEmpty(childNodes)){
                for(UserAddressBookCatalog childNode : childNodes){
                    // When a segment matches no child, parentId stays where it was, so the next
                    // segment is searched under the same parent.
                    if(catalogName.equals(childNode.getName())){
                        parentId = childNode.getId();
                        //如果该级别为最后一级，返回本级的id
                        if(catalogArr.length == i && !isOrg){
                            catalogId = childNode.getId();
                        }
                        break;
                    }
                }
            }

        }

        return catalogId;
    }

    /**
     * Linear scan of the preloaded catalog list, so resolving a path does no further queries.
     */
    private List<UserAddressBookCatalog> getChildNode(Long parentId, List<UserAddressBookCatalog> catalogList){
        List<UserAddressBookCatalog> childNodes = new ArrayList<>();
        if(!CollectionUtils.isEmpty(catalogList)){
            catalogList.forEach(t->{
                if(t.getParentId().equals(parentId)){
                    childNodes.add(t);
                }
            });
        }
        return childNodes;
    }

    /**
     * ALL and CURRENT_PAGE apply the same filters (name substring, exact catalogId, sex) and
     * pinyin ordering. Any other export type exports only the given ids, and an empty or missing
     * id list yields an empty export.
     */
    @Override
    public List<PublicAddressBookTemplateVO> export(Pageable pageable, PublicAddressBookExportReq req) {
        List<UserAddressBook> publicAddressBooks = new ArrayList<>();
        if(req.getExportType().equals(ExportTypeEnum.ALL) || req.getExportType().equals(ExportTypeEnum.CURRENT_PAGE)){
            //查询条件
            LambdaQueryWrapper<UserAddressBook> lambdaQueryWrapper = new LambdaQueryWrapper<>();
            if(!StringUtils.isEmpty(req.getName())){
                lambdaQueryWrapper.like(UserAddressBook::getName, req.getName());
            }
            if(req.getCatalogId() != null ){
                lambdaQueryWrapper.eq(UserAddressBook::getCatalogId, req.getCatalogId());
            }
            if(req.getSex() != null){
                lambdaQueryWrapper.eq(UserAddressBook::getSex, req.getSex());
            }
            lambdaQueryWrapper.orderByAsc(UserAddressBook::getNameSpell);

            if(req.getExportType().equals(ExportTypeEnum.ALL)){
                //执行查询
                List<UserAddressBook> books = baseMapper.selectList(lambdaQueryWrapper);
                if(!CollectionUtils.isEmpty(books)){
                    publicAddressBooks.addAll(books);
                }
            }else {
                //当前页数据
                long current = pageable.getPageNumber() + 1;
                long size = pageable.getPageSize();
                Page<UserAddressBook> queryPage = new Page<>(current, size);
                Page<UserAddressBook> publicAddressBooksPage = baseMapper.selectPage(queryPage, lambdaQueryWrapper);
                if(!CollectionUtils.isEmpty(publicAddressBooksPage.getRecords())){
                    publicAddressBooks.addAll(publicAddressBooksPage.getRecords());
                }
            }
        }else if(!CollectionUtils.isEmpty(req.getIds())){
            List<UserAddressBook> books = baseMapper.selectList(new LambdaQueryWrapper<UserAddressBook>().in(UserAddressBook::getId, req.getIds()));
            if(!CollectionUtils.isEmpty(books)) publicAddressBooks.addAll(books);
        }

        return convertToPublicAddressBookTemplateVO(publicAddressBooks);
    }

    /**
     * Returns entries whose catalogId is directly one of the catalogs named in ORG_NAME_LIST,
     * labelled with that catalog's name as deptName. If no such catalog exists, the result is
     * empty.
     */
    @Override
    public List<UserAddressBookInfoDTO> queryUserList() {
        List<UserAddressBookInfoDTO> userList = new ArrayList<>();
        List<UserAddressBookCatalog> orgList = userAddressBookCatalogMapper.selectList(Wrappers.<UserAddressBookCatalog>lambdaQuery().in(UserAddressBookCatalog::getName,ORG_NAME_LIST));
        Map<Long, String> orgMap = new HashMap<>(16);
        if(CollUtil.isNotEmpty(orgList)){
            orgMap.putAll(orgList.stream().collect(Collectors.toMap(UserAddressBookCatalog::getId, UserAddressBookCatalog::getName)));

            List<UserAddressBook> addressBooks = list(Wrappers.<UserAddressBook>lambdaUpdate().in(UserAddressBook::getCatalogId,orgMap.keySet()));
            if(CollUtil.isNotEmpty(addressBooks)){
                addressBooks.forEach(addressBook -> {
                    userList.add(UserAddressBookInfoDTO.builder()
                            .deptName(orgMap.get(addressBook.getCatalogId()))
                            .staffName(addressBook.getName())
                            .phone(addressBook.getPhone())
                            .workType(addressBook.getWorkType())
                            .build());
                });
            }
        }
        return userList;
    }

    /**
     * A blank phone or no match returns null. When several rows share the phone, the first row
     * returned by the unordered query is used.
     */
    @Override
    public UserAddressBook getByPhone(String phone) {
        if(StringUtils.isEmpty(phone)){
            return null;
        }
        List<UserAddressBook> books = baseMapper.selectList(new LambdaQueryWrapper<UserAddressBook>().eq(UserAddressBook::getPhone,phone));
        if (books.isEmpty()){
            return null;
        }
        return books.get(0);
    }

    /**
     * Converts entities back into template rows, reversing the sex and birthday conversions done
     * on import. Only the catalog's own name is written, not the '-' joined path that the import
     * resolver walks. An unknown catalog gives an empty catalog name.
     */
    private List<PublicAddressBookTemplateVO> convertToPublicAddressBookTemplateVO(List<UserAddressBook> books){
        List<UserAddressBookCatalog> catalogList =userAddressBookCatalogMapper.selectList(new LambdaQueryWrapper<>());
        Map<Long, UserAddressBookCatalog> catalogMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(catalogList)){
            catalogMap.putAll(catalogList.stream().collect(Collectors.toMap(UserAddressBookCatalog::getId, t->t)));
        }

        List<PublicAddressBookTemplateVO> vos = new ArrayList<>();
        if(!CollectionUtils.isEmpty(books)){
            books.forEach(t->{
                PublicAddressBookTemplateVO vo = new PublicAddressBookTemplateVO();
                BeanUtils.copyProperties(t, vo);
                vo.setSex(t.getSex().equals(SexEnum.MALE.getType())? SexEnum.MALE.getName():SexEnum.FEMALE.getName());
                vo.setBirthday(t.getBirthday() != null? fmt.format(t.getBirthday()):"");

                UserAddressBookCatalog catalog = catalogMap.get(t.getCatalogId());
                vo.setCatalogName((catalog != null)?catalog.getName():"");
                vo.setWorkType(WorkTypeEnum.getNameByType(t.getWorkType()));
                vos.add(vo);
            });
        }
        return vos;
    }

}

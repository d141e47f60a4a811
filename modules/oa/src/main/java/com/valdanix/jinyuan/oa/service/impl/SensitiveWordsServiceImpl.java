/*
 * Manages a table of sensitive words through MyBatis-Plus: create, rename, delete,
 * keyword-filtered paging, detail lookup, filtered listing for export, bulk import from parsed
 * Excel rows, and an empty Excel import template written to the HTTP response. Both save and
 * update pass through validName, which counts rows with the same name before writing and throws
 * NAME_HAD_EXIST if any is found. On update, the row being edited is left out of that count.
 * Import skips names already stored instead of failing. Paging and listing share the same optional
 * contains-match filter on name.
 */
package com.valdanix.jinyuan.oa.service.impl;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.oa.domain.SensitiveWords;
import com.valdanix.jinyuan.oa.dto.request.SensitiveWordsSaveReq;
import com.valdanix.jinyuan.oa.dto.response.SensitiveWordsExcelDTO;
import com.valdanix.jinyuan.oa.dto.response.SensitiveWordsPageRes;
import com.valdanix.jinyuan.oa.dto.response.SensitiveWordsRes;
import com.valdanix.jinyuan.oa.enums.OperateEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.mapper.SensitiveWordsMapper;
import com.valdanix.jinyuan.oa.service.SensitiveWordsService;
import com.valdanix.jinyuan.oa.util.ExcelStyleUtil;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @ClassName SensitiveWordsServiceImpl
 * @Description 敏感词接口实现类
 **/
@Service
public class SensitiveWordsServiceImpl extends ServiceImpl<SensitiveWordsMapper, SensitiveWords> implements SensitiveWordsService {
    @Override
    public Boolean save(SensitiveWordsSaveReq req) {
        SensitiveWords words = new SensitiveWords();
        // 校验名称是否重复
        this.validName(req.getName(),OperateEnum.ADD.getType(),null);
        words.setName(req.getName());
        return this.save(words);
    }

    @Override
    public Boolean update(SensitiveWordsSaveReq req) {
        SensitiveWords words = new SensitiveWords();
        // Passing UPD with the id excludes the edited row, so saving a word under its own
        // unchanged name is not a duplicate.
        this.validName(req.getName(),OperateEnum.UPD.getType(),req.getId());
        // Only id and name are set on a fresh entity, so the update is keyed by id and carries
        // just the new name.
        words.setId(req.getId());
        words.setName(req.getName());
        return this.updateById(words);
    }

    @Override
    public Boolean delete(Set<Long> ids) {
        return this.removeByIds(ids);
    }

    @Override
    public DataStoreDTO<SensitiveWordsPageRes> page(Pageable pageable,String keywords) {
        DataStoreDTO<SensitiveWordsPageRes> resultData = new DataStoreDTO<>();
        QueryWrapper<SensitiveWords> lambdaQuery = new QueryWrapper<>();
        // Pageable counts pages from zero while the MyBatis-Plus Page counts from one, so request
        // page 0 with size 10 becomes page 1, rows 1 to 10.
        Page<SensitiveWords> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        List<SensitiveWordsPageRes> dataList = new ArrayList<>();
        // With null or empty keywords no filter is added and every row is paged; otherwise the
        // name must contain keywords anywhere.
        if(!StringUtils.isEmpty(keywords)) {
            lambdaQuery.lambda().like(SensitiveWords::getName, keywords);
        }
        // The call fills the records and total of this same Page object, which the lines below
        // read back.
        this.page(page,lambdaQuery);
        if(!CollectionUtils.isEmpty(page.getRecords())) {
            page.getRecords().forEach(i -> {
               SensitiveWordsPageRes res = new SensitiveWordsPageRes();
               res.setName(i.getName());
               res.setId(i.getId());
               dataList.add(res);
            });
        }
        resultData.setRows(dataList);
        // Total is the count of all matching rows, not the size of this page.
        resultData.setTotal(page.getTotal());
        return resultData;
    }

    @Override
    public SensitiveWordsRes detail(Long id) {
        SensitiveWordsRes res = new SensitiveWordsRes();
        SensitiveWords dto = this.getById(id);
        // A missing id raises DATA_EMPTY instead of returning an empty response.
        if(dto == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        BeanUtils.copyProperties(dto,res);
        return res;
    }

    @Override
    public List<SensitiveWordsExcelDTO> queryList(String keywords,List<Long> ids) {
        List<SensitiveWordsExcelDTO> resultList = new ArrayList<>();
        QueryWrapper<SensitiveWords> lambdaQueryWrapper = new QueryWrapper<>();
        // Both filters are optional and are combined with AND; with neither, every row is
        // returned, and an empty ids list means no id limit rather than no rows.
        if(!StringUtils.isEmpty(keywords)) {
            lambdaQueryWrapper.lambda().like(SensitiveWords::getName,keywords);
        }
        if(!CollectionUtils.isEmpty(ids)) {
            lambdaQueryWrapper.lambda().in(SensitiveWords::getId,ids);
        }
        List<SensitiveWords> list = this.list(lambdaQueryWrapper);
        if(!CollectionUtils.isEmpty(list)) {
            list.forEach(i -> {
                SensitiveWordsExcelDTO dto = new SensitiveWordsExcelDTO();
                BeanUtils.copyProperties(i, dto);
                resultList.add(dto);
            });
        }
        return resultList;
    }
    /**
     * EXCEL 导入，已存在的名称跳过
     */
    @Override
    public void importExcel(List<SensitiveWordsExcelDTO> dataList) {
       try {
           List<SensitiveWords> saveList = new ArrayList<>();
           Set<String> nameSet = new HashSet<>();
           // All stored words are loaded once so each imported name is checked in memory rather
           // than by one query per row.
           List<SensitiveWords> list = this.list();
           if(!CollectionUtils.isEmpty(list)) {
               nameSet.addAll(list.stream().map(SensitiveWords::getName).collect(Collectors.toSet()));
           }
           for (SensitiveWordsExcelDTO dto : dataList) {
               // Rows with a null or empty name are skipped.
               if(!StringUtils.isEmpty(dto.getName())) {
                   // The set is not extended as rows are queued, so a name repeated within the
                   // file is queued once per occurrence; both branches give the same result when
                   // the set is empty.
                   if(nameSet.size() > 0) {
                       if(!nameSet.contains(dto.getName())){
                           SensitiveWords word = new SensitiveWords();
                           word.setName(dto.getName());
                           saveList.add(word);
                       }
                   }else{
                       SensitiveWords word = new SensitiveWords();
                       word.setName(dto.getName());
                       saveList.add(word);
                   }
               }
           }
           if(!CollectionUtils.isEmpty(saveList)) {
               this.saveBatch(saveList);
           }
       }catch (Exception e) {
           // Any failure while loading, checking or saving is logged with its cause and rethrown
           // as IMPORT_ERROR, so callers see a single error type.
           log.error(UnifiedExceptionEnum.IMPORT_ERROR.getMessage() ,e);
           throw new UnifiedException(UnifiedExceptionEnum.IMPORT_ERROR);
       }
    }

    /**
     * EXCEL 下载模版
     */
    @Override
    public void downloadTemplate(HttpServletResponse response) {
        // EasyPOI takes a list of sheet maps; the title, entity and data keys describe one sheet
        // whose columns come from SensitiveWordsExcelDTO, and the empty data list leaves only the
        // title and header rows.
        List<Map<String, Object>> dataList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>(16);
        ExportParams exportParams = new ExportParams();
        /**设置标题，名称*/
        exportParams.setTitle("敏感词信息");
        exportParams.setSheetName("敏感词导入模版");
        map.put("title", exportParams);
        /**设置类型*/
        map.put("entity", SensitiveWordsExcelDTO.class);
        List<SensitiveWordsExcelDTO> data = new ArrayList<>();
        map.put("data", data);
        dataList.add(map);
        // HSSF produces the binary .xls format, matching the content type and .xls file name set
        // below.
        Workbook workbook = ExcelExportUtil.exportExcel(dataList, ExcelType.HSSF);
        /**创建输出流*/
        try {
            //地址栏下载的方式  response 设置属性
            response.setHeader("Content-Type", "application/vnd.ms-excel");
            // The file name is URL-encoded as UTF-8 so its non-ASCII characters survive in the
            // header.
            response.setHeader("Content-Disposition","attachment;filename="+ URLEncoder.encode("敏感词导入模版".replaceAll(" ", ""), "UTF-8") + ".xls");
            response.setCharacterEncoding("UTF-8");
            // 设置默认行高和所有列的默认样式
            Sheet sheetAt = workbook.getSheetAt(0);
            // POI measures row height in twentieths of a point, so 500 gives rows 25 points tall.
            sheetAt.setDefaultRowHeight((short) (500));
            ExcelStyleUtil.setDefaultColumnStyle(workbook, sheetAt, 30);
            // Headers are set before this write because the response can commit once body bytes
            // are sent.
            workbook.write(response.getOutputStream());
        } catch (IOException e) {
            // An IOException while writing becomes DATA_ERROR.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }
    // 校验名称是否重复
    public void validName(String name,Integer operate,Long id) {
        QueryWrapper<SensitiveWords> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(SensitiveWords::getName,name);
        // operate must not be null, since equals is called on it.
        if(operate.equals(OperateEnum.UPD.getType())) {
            queryWrapper.lambda().ne(SensitiveWords::getId,id);
        }
        // count returns a long; toIntExact throws ArithmeticException rather than wrapping if it
        // exceeds the int range.
        int num = Math.toIntExact(this.count(queryWrapper));
        if(num > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.NAME_HAD_EXIST);
        }
    }
}

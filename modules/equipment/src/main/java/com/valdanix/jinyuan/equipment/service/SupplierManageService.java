/*
 * Declares the supplier management contract on top of the MyBatis-Plus IService for
 * SupplierManage: create, paged listing, delete, detail, level setting, template export,
 * spreadsheet import and a selection list filtered by supplier type. SupplierExcelVo is both the
 * row type returned by queryDataList and the row type accepted by importExcel, so export and
 * import share one spreadsheet shape. exportTemplate returns nothing, so its output goes through
 * the servlet response it is given.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.domain.SupplierManage;
import com.valdanix.jinyuan.equipment.dto.request.SupplierManageLevelReq;
import com.valdanix.jinyuan.equipment.dto.request.SupplierManagePageReq;
import com.valdanix.jinyuan.equipment.dto.request.SupplierManageSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.SupplierExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.SupplierManageDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.SupplierManagePageRes;

import java.util.List;
import java.util.Set;

import jakarta.servlet.http.HttpServletResponse;

import org.springframework.data.domain.Pageable;

public interface SupplierManageService extends IService<SupplierManage> {
    /**
     * Only this create path receives the acting staff member; deleteByIds and setLevel take no
     * user.
     */
    Boolean save(SupplierManageSaveReq req, UserStaffDetailDTO staffDetailDTO);

    /**
     * Returns one page of rows plus a total in a DataStoreDTO, with paging driven by the Spring
     * Pageable.
     */
    DataStoreDTO<SupplierManagePageRes> pageList(Pageable pageable, SupplierManagePageReq req);

    /**
     * 删除
     * @param ids
     * @return
     */
    Boolean deleteByIds(Set<Long> ids);

    /**
     * 详情
     * @param id
     * @return
     */
    SupplierManageDetailRes detail(Long id);

    /**
     * 导出供应商数据模板
     * @param response
     */
    void exportTemplate (HttpServletResponse response);

    /**
     * 供应商等级设置
     * @param req
     * @return
     */
    Boolean setLevel(SupplierManageLevelReq req);

    /**
     * 查询供应商数据
     * @param orgCode
     * @param supplierName
     * @param ids
     * @return
     */
    List<SupplierExcelVo> queryDataList(String orgCode, String supplierName, List<Long> ids);

    /**
     * 导入
     * @param dataList
     * @param user
     */
    void importExcel(List<SupplierExcelVo> dataList, UserStaffDetailDTO user);

    /**
     * 获取某一类供应商
     * @param orgCode
     * @param supplierName
     * @param typeList
     * @return
     */
    List<BaseSelDTO> querySupplierSel(String orgCode, String supplierName, List<Integer> typeList);
}

/*
 * Declares equipment operations on top of MyBatis-Plus IService, so generic CRUD on Equipment
 * entities is inherited alongside the request-based methods here. Writes take an EquipmentSaveReq
 * together with the acting UserStaffDetailDTO, and the paged list and the Excel data query share
 * one EquipmentPageReq filter. Excel import consumes already-parsed EquipmentExcelDTO rows, while
 * the template export writes through a servlet response. Lookups key equipment by Long id or
 * String code, and several queries narrow by mining area, product line and process unit ids.
 * Another group reads or refreshes Redis entries per process unit or from EquipmentData lists.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.AkEquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoArDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.dto.equipment.EquipmentData;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentPageReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.EquipInfoRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipSelRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentExcelDTO;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentInfoRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentPageRes;
import com.valdanix.jinyuan.equipment.dto.response.MatingEquipmentRes;
import com.valdanix.jinyuan.equipment.dto.response.SubsidiaryEquipmentRes;

import java.util.List;
import java.util.Map;
import java.util.Set;

import jakarta.servlet.http.HttpServletResponse;

import org.springframework.data.domain.Pageable;

/**
 * Extending IService<Equipment> keeps the single-argument save(Equipment) from MyBatis-Plus next
 * to the two-argument save below, and the compiler picks the overload by argument types.
 */
public interface EquipmentService extends IService<Equipment> {

    Boolean save(EquipmentSaveReq saveReq, UserStaffDetailDTO userStaff);

    Boolean update(EquipmentSaveReq saveReq, UserStaffDetailDTO userStaff);

    /**
     * Ids arrive as a Set, so duplicates are already collapsed in the caller's collection before
     * deletion.
     */
    Boolean deleteByIds(Set<Long> ids);

    /**
     * Spring Data's Pageable carries the page number and size, while the filter and the acting
     * staff member travel as separate arguments.
     */
    DataStoreDTO<EquipmentPageRes> pageList(Pageable pageable, EquipmentPageReq pageReq, UserStaffDetailDTO userStaff);

    EquipmentDetailRes detail(Long id);

    List<SubsidiaryEquipmentRes> subsidiaryEquipmentByCode(String code);

    List<MatingEquipmentRes> matingEquipmentByCode(String code);

    /**
     * Returns nothing, so the template reaches the client only through the supplied
     * HttpServletResponse; the caller passes tenantId and userId as plain strings rather than a
     * UserStaffDetailDTO.
     */
    void exportTemplate(HttpServletResponse response, String tenantId, String userId);

    /**
     * Uses the same EquipmentPageReq filter as pageList but returns an unpaged List of
     * EquipmentExcelVo rows, with an extra List of Long ids.
     */
    List<EquipmentExcelVo> queryDataList(EquipmentPageReq pageReq, List<Long> ids, UserStaffDetailDTO userStaff);

    /**
     * Void import of already-parsed rows attributed to the given staff member, so no return value
     * reports per-row outcomes.
     */
    void importExcel(List<EquipmentExcelDTO> dataList, UserStaffDetailDTO userStaff);

    List<EquipmentInfoDTO> queryAllList();

    /**
     * type and isIot are boxed Integers, so callers can pass null for either.
     */
    List<EquipmentInfoDTO> queryEquipmentInfoList(String code, String name, Integer type,Integer isIot,String tenantId);

    /**
     * This method, queryByProductLine and queryByMiningArea share one shape: a Set of String ids
     * in, a List of BaseSelDTO out.
     */
    List<BaseSelDTO> queryByProcessUnit(Set<String> processUnitIds);

    List<BaseSelDTO> queryByProductLine(Set<String> productLineIds);

    List<BaseSelDTO> queryByMiningArea(Set<String> miningAreaIds);

    /**
     * Counts are returned as Integer over the given set of mining area ids.
     */
    Integer queryAkEquipmentNum(Set<String> miningAreaIds);

    /**
     * Unlike queryAkEquipmentNum, this count also takes an Integer type alongside the mining area
     * set.
     */
    Integer queryEquipmentNum(Integer type,Set<String> miningAreaIds);

    List<EquipmentInfoDTO> queryEquipmentStatusList(String code);

    List<EquipmentInfoArDTO> listAllArEquipmentInfo();

    Map<String, String> getEquipmentMap();

    /**
     * The mining area, product line and process unit filters here are single Strings, whereas
     * queryByProcessUnit and its siblings take Sets.
     */
    List<EquipmentPageRes> queryEquipmentList(String miningAreaId, String productLineId, String processUnitId, String code,
                                              String name, Integer type);

    /**
     * The product line filter is named productionLineId here but productLineId in the neighbouring
     * methods; enable is an Integer flag.
     */
    List<AkEquipmentInfoDTO> queryAkEquipment(String miningAreaId, String productionLineId, String processUnitId, String code, Integer enable);

    /**
     * Produces a String from id, code, name and the acting userId; updateQrCode takes a String
     * qrCode with a Long id, matching the shapes this method receives and returns.
     */
    String createQrCode(Long id, String code, String name, String userId);

    Boolean updateQrCode(String qrCode, Long id);

    List<EquipSelRes> queryEquipmentSel(String productLineId, Integer enable, Integer type);

    List<EquipmentInfoDTO> queryEquipList(Integer enable, Integer isFilter);

    EquipmentInfoRes detailByCode(String code);

    List<EquipInfoRes> queryByCondition(String miningAreaId, String productLineId, String processUnitId, Integer type);

    /**
     * Returns full Equipment entities rather than DTOs, in a String-keyed map built from the given
     * list of codes.
     */
    Map<String, Equipment> queryEquipmentDataMap(List<String> codes);

    /**
     * Refreshes the Redis entries for one process unit, given by its code and id.
     */
    void updRedisByProcessUnit(String processUnitCode, String processUnitId);

    /**
     * Takes the same processUnitCode as updRedisByProcessUnit, plus an Integer type, and returns a
     * List of Strings.
     */
    List<String> getCodesByProcessUnit(String processUnitCode, Integer type);

    /**
     * The declared return type is Object, so callers get no compile-time type for the result and
     * must cast if they use it.
     */
    Object updEquipmentRedis(List<EquipmentData> equipmentDataList);


}

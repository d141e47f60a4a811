/*
 * Manages Instrument entities through MyBatis-Plus IService in the same shape as the equipment
 * service. Writes take a request plus the staff member, the paged list and the Excel data query
 * share InstrumentPageReq, the template export writes to a servlet response, and import takes
 * parsed rows. Further methods cover fixed data, a warning-settings page, counts per mining area
 * set, String-keyed maps, selection lists and a query driven by an InstrumentParamReq.
 * queryFixedDataList and updFixedDataToRedis return the same InstrumentFixedData list type.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.InstrumentParamReq;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentFixDataSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentPageReq;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.WarningSettingPageReq;
import com.valdanix.jinyuan.equipment.dto.response.EquipSelRes;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentExcelDTO;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentFixedData;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentPageRes;
import com.valdanix.jinyuan.equipment.dto.response.WarningSettingPageRes;

import java.util.List;
import java.util.Map;
import java.util.Set;

import jakarta.servlet.http.HttpServletResponse;

import org.springframework.data.domain.Pageable;

public interface InstrumentService extends IService<Instrument> {

    /**
     * The staff parameter is named loginAuthDto throughout this interface, though its type is the
     * same UserStaffDetailDTO that EquipmentService names userStaff.
     */
    Boolean save(InstrumentSaveReq saveReq, UserStaffDetailDTO loginAuthDto);

    Boolean update(InstrumentSaveReq saveReq, UserStaffDetailDTO loginAuthDto);

    DataStoreDTO<InstrumentPageRes> pageList(Pageable pageable, InstrumentPageReq pageReq, UserStaffDetailDTO loginAuthDto);

    Boolean deleteByIds(Set<Long> idSet);

    /**
     * Detail is looked up by id within the given tenant.
     */
    InstrumentDetailRes detail(Long id,String tenantId);

    /**
     * Returns an InstrumentDetailRes after saving fixed data, rather than the Boolean that save
     * and update return.
     */
    InstrumentDetailRes saveFixData(InstrumentFixDataSaveReq fixDataSaveReq);

    /**
     * Filters by a list of mining area ids and a filterMatingEquipment flag.
     */
    List<InstrumentDetailRes> selList( List<String> miningAreaIds, Boolean filterMatingEquipment);

    /**
     * Returns nothing, so the template reaches the client only through the supplied response.
     */
    void exportTemplate(HttpServletResponse response, String tenantId, String userId);

    /**
     * Shares InstrumentPageReq with pageList but returns an unpaged list of InstrumentExcelVo
     * rows, with an extra List of Long ids.
     */
    List<InstrumentExcelVo> queryDataList(InstrumentPageReq pageReq, List<Long> idList, UserStaffDetailDTO loginAuthDto);

    void importExcel(List<InstrumentExcelDTO> dataList, UserStaffDetailDTO loginAuthDto);

    DataStoreDTO<WarningSettingPageRes> warningPage(Pageable pageable, WarningSettingPageReq pageReq, UserStaffDetailDTO loginAuthDto);

    /**
     * queryInstrumentList takes the same code, type and name filters, in the same order, without
     * the leading tenantId.
     */
    List<InstrumentInfoRes> queryList(String tenantId, String code, Integer type, String name);

    /**
     * Takes only the mining area set, unlike EquipmentService.queryEquipmentNum, which also takes
     * a type.
     */
    Integer queryInstrumentNum(Set<String> miningAreaIds);

    List<InstrumentInfoRes> queryInstrumentList(String code, Integer type, String name);

    Map<String, String> getInstrumentMap();

    /**
     * Mining area and product line are single Strings here, not sets.
     */
    List<EquipSelRes> queryInstrumentSel(String miningAreaId, String productLineId, Integer type);

    /**
     * Returns full Instrument entities in a String-keyed map built from the given list of codes.
     */
    Map<String, Instrument> queryInstrumentDataMap(List<String> codes);

    List<InstrumentInfoRes> queryInstrumentRpc(InstrumentParamReq paramReq);

    List<InstrumentFixedData> queryFixedDataList();

    List<InstrumentFixedData> updFixedDataToRedis();
}

/*
 * Acts as a thin facade over the JCSS facility service. It adds preset type-code searches for
 * mining areas, production lines and process units, and a filter that keeps only the facilities a
 * user may see according to UMS permissions. Each preset search builds a FacilitySearchDTO with
 * only the type code set and delegates to getList.
 */
package com.valdanix.jinyuan.equipment.manager;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityTypeSearchDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.ParameterDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.enums.ums.PermissionScopeEnum;
import com.valdanix.cloud.sdk.api.service.IJcssService;
import com.valdanix.cloud.sdk.api.service.IUmsService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class JcssManagerService {
  @Resource
  private IJcssService iJcssService;

  @Resource
  IUmsService iUmsService;

  /**
   * 根据租户id获取list列表
   * @param tenantId
   * @param parameter
   * @return
   */
  public Collection<FacilityDTO> getList(String tenantId, FacilitySearchDTO parameter) {
    return iJcssService.getList(tenantId, parameter);
  }

  /**
   * 根据参数码获取参数
   * @param tenantId
   * @param typeCode
   * @param code
   * @return
   */
  public Collection<ParameterDTO> getParameterList(String tenantId, String typeCode, String code) {
    return iJcssService.getParameterList(tenantId, typeCode, code);
  }


  /**
   * 根据租户id获取设施类型
   */
  public Collection<FacilityTypeDTO> getFacilityTypeList(String tenantId, FacilityTypeSearchDTO parameter) {
    return iJcssService.getFacilityTypeList(tenantId, parameter);
  }

  /**
   * 获取矿区信息
   */
  public Collection<FacilityDTO> getMiningArea(String tenantId) {
    FacilitySearchDTO miningArea = new FacilitySearchDTO();
    miningArea.setTypeCode("MiningArea");
    return getList(tenantId, miningArea);
  }

  /**
   * 根据用户id获取矿区
   */

  public Collection<FacilityDTO> getMiningAreaByUserId (String userId, Collection<FacilityDTO> list) {
    Collection<FacilityDTO> selList = new ArrayList<>();
    UserPermissionDTO dto = iUmsService.getUserPermission(userId);
    if (null != dto) {
      Set<String> deptOrgIds = dto.getDeptOrgIds();
      if (!CollectionUtils.isEmpty(list)) {
        list.forEach(i -> {
          boolean isFlag = false;
          if (dto.getPermissionScope().equals(PermissionScopeEnum.ALL.getKey())) {
            isFlag = true;
          } else {
            if (!dto.getDeptOrgIds().isEmpty() && deptOrgIds.contains(i.getManageUnitId())) {
              isFlag = true;
            }
          }
          if (isFlag) {
            selList.add(i);
          }
        });
      }
    }
    return selList;
  }


  /**
   * 获取生产线信息
   */
  public Collection<FacilityDTO> getProductLine(String tenantId) {
    // Follows the same pattern as getMiningArea, differing only in the type code.
    FacilitySearchDTO productionLine = new FacilitySearchDTO();
    productionLine.setTypeCode("ProductionLine");
    return getList(tenantId, productionLine);
  }

  /**
   * 获取工序单元
   */
  public Collection<FacilityDTO> getProcessUnit(String tenantId) {
    FacilitySearchDTO processUnit = new FacilitySearchDTO();
    processUnit.setTypeCode("ProcessUnit");
    return getList(tenantId, processUnit);
  }

}

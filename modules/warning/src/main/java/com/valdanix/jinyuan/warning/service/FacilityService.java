/*
 * Declares string-keyed lookups for process units, mining areas and product lines, and the links
 * between them, plus the area IDs one user manages.
 */
package com.valdanix.jinyuan.warning.service;

import java.util.List;
import java.util.Map;

public interface FacilityService {


    // 获取工艺单元Map
    Map<String, String> getProcessUnitMap();

    // 获取所有矿山
    Map<String, String> getMiningAreaMap();

    // 获取所有产线
    Map<String, String> getProductLineMap();

    // 获取产线对应的工艺单元
    Map<String, String> getProductLineByProcessUnit();

    // 获取所有矿山对应的产线
    Map<String, String> getMiningAreaByProductLine();

    // 获取用户管理的区域ID
    List<String> getMiningAreaIdByUser(String userId);
}

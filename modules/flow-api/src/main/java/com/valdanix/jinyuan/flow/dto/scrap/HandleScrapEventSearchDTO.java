/*
 * Groups the filter values, user and role scope, and paging window for a scrap-event search, built
 * through Lombok's builder or its constructors.
 */
package com.valdanix.jinyuan.flow.dto.scrap;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class HandleScrapEventSearchDTO {
    //查询用户id列表
    List<String> queryUserIds;

    Integer state;

    LocalDateTime createTimeStart;

    LocalDateTime createTimeEnd;

    /**
     * 报废设备(设备名称)
     */
    String scrapEquipment;

    /** 员工id*/
    String staffId;

    /**
     * 用户id
     */
    String userId;

    /**
     * 用户相关角色id列表
     */
    List<String> roleIds;

    Integer type;

    /**
     * offset and limit together define the page window; both are boxed, so either can be null.
     */
    Integer offset;

    Integer limit;

}

/*
 * Serves tenant-scoped team records: paged and unpaged listing, single-team detail, saving a team
 * with its member rows, and cascading deletion. Read methods load team rows through the inherited
 * MyBatis-Plus mapper and copy them into TeamInfoDTO. They then fill in display names by looking
 * up mining areas and production lines from jcssManagerService and staff from umsService, each
 * grouped by id into a map. Member rows live in TeamPeople through teamPeopleService, and
 * schedules live in Schedule through scheduleService; both are keyed by team id. Writes run in a
 * transaction, so a failed check undoes earlier deletions and saves made in the same call.
 */
package com.valdanix.jinyuan.schedule.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.patrol.api.BusinessTypeInfoDTO;
import com.valdanix.jinyuan.patrol.ui.IBusinessTypeFeignClient;
import com.valdanix.jinyuan.schedule.domain.Schedule;
import com.valdanix.jinyuan.schedule.domain.Team;
import com.valdanix.jinyuan.schedule.domain.TeamPeople;
import com.valdanix.jinyuan.schedule.dto.TeamInfoDTO;
import com.valdanix.jinyuan.schedule.dto.TeamPeopleInfoDTO;
import com.valdanix.jinyuan.schedule.enums.DutyTypeEnum;
import com.valdanix.jinyuan.schedule.manager.JcssManagerService;
import com.valdanix.jinyuan.schedule.mapper.TeamMapper;
import com.valdanix.jinyuan.schedule.service.FacilityService;
import com.valdanix.jinyuan.schedule.service.ScheduleService;
import com.valdanix.jinyuan.schedule.service.TeamPeopleService;
import com.valdanix.jinyuan.schedule.service.TeamService;

import jakarta.annotation.Resource;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class TeamServiceImpl extends ServiceImpl<TeamMapper, Team> implements TeamService {

    @Resource
    private IBusinessTypeFeignClient businessTypeFeignClient;
    @Resource
    private TeamPeopleService teamPeopleService;
    @Resource
    private IUmsService umsService;
    /**
     * Source of facility lists by type code; every read method queries it twice, once for mining
     * areas and once for production lines, to resolve names.
     */
    @Resource
    private JcssManagerService jcssManagerService;
    /**
     * Used only by deleteBatch, to drop schedules that point at deleted teams.
     */
    @Resource
    private ScheduleService scheduleService;
    /**
     * Supplies the production lines and mining areas bound to the requesting user, which getPage
     * uses to narrow its query.
     */
    @Resource
    private FacilityService facilityService;

    /**
     * Returns one page of teams visible to userInfo, with mine, line and duty person names filled
     * in. The total comes from the paged query, so it counts all matches, not just the rows on
     * this page.
     */
    @Override
    public DataStoreDTO<TeamInfoDTO> getPage(Pageable pageable, Long mineId, String productionLineId, String name,
                                             Integer businessType, String tenantId, UserStaffDetailDTO userInfo) {
        DataStoreDTO<TeamInfoDTO> resultData = new DataStoreDTO();
        LambdaQueryWrapper<Team> wrapper = new LambdaQueryWrapper<>();
        FacilitySearchDTO dto1 = new FacilitySearchDTO();
        dto1.setTypeCode("MiningArea");
        //所有矿点
        Collection<FacilityDTO> jcssList = jcssManagerService.getList(tenantId, dto1);
        // Grouping by id keeps every facility under its id, and the lookups below take the first
        // one, so duplicate ids resolve to whichever came first in the service result.
        Map<String, List<FacilityDTO>> kMap = jcssList.stream().collect(Collectors.groupingBy(FacilityDTO::getId));

        //所有生产线
        FacilitySearchDTO dto2 = new FacilitySearchDTO();
        dto2.setTypeCode("ProductionLine");
        Collection<FacilityDTO> jcssListLine = jcssManagerService.getList(tenantId, dto2);
        Map<String, List<FacilityDTO>> lineMap = jcssListLine.stream().collect(Collectors.groupingBy(FacilityDTO::getId));
        List<String> kIds = jcssList.stream().map(e -> e.getId()).collect(Collectors.toList());
        // When the tenant has no mining areas, the method returns the empty DataStoreDTO before
        // querying teams, so rows and total stay unset.
        if (CollUtil.isEmpty(kIds)) {
            return resultData;
        }
        List<TeamInfoDTO> infos = Lists.newArrayList();
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        // Staff without a staff id are dropped before grouping, because the key would be blank and
        // groupingBy rejects null keys.
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        Map<Long, List<BusinessTypeInfoDTO>> typeMap = new HashMap<>();
        // Spring pages start at 0 and MyBatis-Plus pages start at 1, so page 0 of size 20 becomes
        // Page(1, 20), which holds rows 1 to 20.
        Page<Team> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        wrapper.eq(Team::getTenantId, tenantId);
        // A given mineId narrows the query to one mine; otherwise it is limited to the tenant's
        // mining areas fetched above.
        if (mineId != null) {
            wrapper.eq(Team::getMineId, mineId);
        } else {
            wrapper.in(Team::getMineId, kIds);
        }
        if (productionLineId != null) {
            wrapper.eq(Team::getProductionLineId, productionLineId);
        }
        if (StringUtils.hasText(name)) {
            wrapper.like(Team::getName, name);
        }
        if (businessType != null) {
            wrapper.eq(Team::getBusinessType, businessType);
        }
        // All conditions on wrapper are joined with AND, so the user's production lines intersect
        // with any productionLineId given; if the user has none, no line limit is added.
        Collection<FacilityDTO> productLineList = facilityService.getProductLineByUserId(userInfo.getTenantId(), userInfo.getId());
        if (CollectionUtil.isNotEmpty(productLineList)) {
            wrapper.in(Team::getProductionLineId, productLineList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
        } 
        //矿点
        Collection<FacilityDTO> facilityList = facilityService.getMiningAreaByUserId(userInfo.getTenantId(), userInfo.getId());
        // The user's mining areas likewise intersect with the mine condition set earlier.
        if (CollectionUtil.isNotEmpty(facilityList)) { 
            wrapper.in(Team::getMineId, facilityList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
        } else {
            // A user with no mining areas gets the mine condition fixed to the string -1, so,
            // unlike the line filter, an empty list here does not widen the query.
            wrapper.eq(Team::getMineId,"-1");
        }
        Page<Team> data = page(page, wrapper);
        // Each record is copied, and a name is added only when its lookup map has the key; a
        // missing key leaves that name field as copied.
        for (Team t : data.getRecords()) {
            TeamInfoDTO dto = new TeamInfoDTO();
            BeanUtils.copyProperties(t, dto);
            if (typeMap.containsKey(dto.getBusinessType())) {
                dto.setBusinessTypeName(typeMap.get(dto.getBusinessType()).get(0).getName());
            }
            if (aUserMap.containsKey(dto.getDutyPeopleId())) {
                dto.setDutyPeopleName(aUserMap.get(dto.getDutyPeopleId()).get(0).getStaffName());
            }
            if (kMap.containsKey(dto.getMineId())) {
                dto.setMineName(kMap.get(dto.getMineId()).get(0).getName());
            }
            if (lineMap.containsKey(dto.getProductionLineId())) {
                dto.setProductionLineName(lineMap.get(dto.getProductionLineId()).get(0).getName());
            }
            infos.add(dto);
        }
        resultData.setRows(infos);
        resultData.setTotal(data.getTotal());
        return resultData;
    }

    /**
     * Returns every matching team of the tenant without paging or user scoping, each with its
     * member rows attached.
     */
    @Override
    public List<TeamInfoDTO> getList(Long mineId, String productionLineId,
                                     Integer businessType, String tenantId) {
        LambdaQueryWrapper<Team> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(Team::getTenantId, tenantId);
        if (mineId != null) {
            wrapper.eq(Team::getMineId, mineId);
        }
        if (productionLineId != null) {
            wrapper.eq(Team::getProductionLineId, productionLineId);
        }
        if (businessType != null) {
            wrapper.eq(Team::getBusinessType, businessType);
        }
        List<Team> teams = list(wrapper);
        List<TeamInfoDTO> result = Lists.newArrayList();
        FacilitySearchDTO dto1 = new FacilitySearchDTO();
        dto1.setTypeCode("MiningArea");
        //所有矿点
        Collection<FacilityDTO> jcssList = jcssManagerService.getList(tenantId, dto1);
        Map<String, List<FacilityDTO>> kMap = jcssList.stream().collect(Collectors.groupingBy(FacilityDTO::getId));

        //所有生产线
        FacilitySearchDTO dto2 = new FacilitySearchDTO();
        dto2.setTypeCode("ProductionLine");
        Collection<FacilityDTO> jcssListLine = jcssManagerService.getList(tenantId, dto2);
        Map<String, List<FacilityDTO>> lineMap = jcssListLine.stream().collect(Collectors.groupingBy(FacilityDTO::getId));
        Map<Long, List<BusinessTypeInfoDTO>> typeMap = new HashMap<>();
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        // Loads all of the tenant's member rows once and groups them by team id, so the loop below
        // needs no query per team. Rows with no team id are filtered out because groupingBy
        // rejects null keys.
        Map<Long, List<TeamPeople>> teamPeopleMap = teamPeopleService.list(new LambdaQueryWrapper<TeamPeople>()
                .eq(TeamPeople::getTenantId, tenantId)).stream().filter(e -> e.getTeamId() != null).collect(Collectors.groupingBy(TeamPeople::getTeamId));

        for (Team team : teams) {
            TeamInfoDTO info = new TeamInfoDTO();
            BeanUtils.copyProperties(team, info);
            if (typeMap.containsKey(info.getBusinessType())) {
                info.setBusinessTypeName(typeMap.get(info.getBusinessType()).get(0).getName());
            }

            if (kMap.containsKey(info.getMineId())) {
                info.setMineName(kMap.get(info.getMineId()).get(0).getName());
            }
            if (lineMap.containsKey(info.getProductionLineId())) {
                info.setProductionLineName(lineMap.get(info.getProductionLineId()).get(0).getName());
            }

            if (aUserMap.containsKey(info.getDutyPeopleId())) {
                info.setDutyPeopleName(aUserMap.get(info.getDutyPeopleId()).get(0).getStaffName());
            }

            // A team with no members gets an empty list rather than null.
            List<TeamPeopleInfoDTO> teamPeopleInfoDTOS = Lists.newArrayList();
            if (teamPeopleMap.containsKey(team.getId())) {
                List<TeamPeople> teamPeople = teamPeopleMap.get(team.getId());
                for (TeamPeople people : teamPeople) {
                    TeamPeopleInfoDTO dto = new TeamPeopleInfoDTO();
                    BeanUtils.copyProperties(people, dto);
                    teamPeopleInfoDTOS.add(dto);
                }
            }
            info.setTeamPeople(teamPeopleInfoDTOS);
            result.add(info);
        }
        return result;
    }

    /**
     * Builds one team's detail with names and members. The team is matched by both id and tenant,
     * so an id from another tenant is not found.
     */
    @Override
    public TeamInfoDTO getDetailById(Long id, String tenantId) {
        Team team = getOne(new LambdaQueryWrapper<Team>().eq(Team::getId, id).eq(Team::getTenantId, tenantId));
        TeamInfoDTO info = new TeamInfoDTO();
        BeanUtils.copyProperties(team, info);
        FacilitySearchDTO dto1 = new FacilitySearchDTO();
        dto1.setTypeCode("MiningArea");
        //所有矿点
        Collection<FacilityDTO> jcssList = jcssManagerService.getList(tenantId, dto1);
        Map<String, List<FacilityDTO>> kMap = jcssList.stream().collect(Collectors.groupingBy(FacilityDTO::getId));

        //所有生产线
        FacilitySearchDTO dto2 = new FacilitySearchDTO();
        dto2.setTypeCode("ProductionLine");
        Collection<FacilityDTO> jcssListLine = jcssManagerService.getList(tenantId, dto2);
        Map<String, List<FacilityDTO>> lineMap = jcssListLine.stream().collect(Collectors.groupingBy(FacilityDTO::getId));
        Map<Long, List<BusinessTypeInfoDTO>> typeMap = new HashMap<>();
        if (typeMap.containsKey(info.getBusinessType())) {
            info.setBusinessTypeName(typeMap.get(info.getBusinessType()).get(0).getName());
        }
        if (kMap.containsKey(info.getMineId())) {
            info.setMineName(kMap.get(info.getMineId()).get(0).getName());
        }
        if (lineMap.containsKey(info.getProductionLineId())) {
            info.setProductionLineName(lineMap.get(info.getProductionLineId()).get(0).getName());
        }
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        if (aUserMap.containsKey(info.getDutyPeopleId())) {
            info.setDutyPeopleName(aUserMap.get(info.getDutyPeopleId()).get(0).getStaffName());
        }
        // Members are queried directly by this team id, rather than grouped from all of the
        // tenant's rows as in getList.
        List<TeamPeople> teamPeople = teamPeopleService.list(new LambdaQueryWrapper<TeamPeople>()
                .eq(TeamPeople::getTenantId, tenantId)
                .eq(TeamPeople::getTeamId, id));
        List<TeamPeopleInfoDTO> teamPeopleInfoDTOS = Lists.newArrayList();
        for (TeamPeople people : teamPeople) {
            TeamPeopleInfoDTO dto = new TeamPeopleInfoDTO();
            BeanUtils.copyProperties(people, dto);
            teamPeopleInfoDTOS.add(dto);
        }
        info.setTeamPeople(teamPeopleInfoDTOS);
        return info;
    }

    /**
     * Saves a team and its members in one transaction. It deletes the listed member rows, checks
     * the name, saves the team, checks there is at most one leader, then upserts the members. It
     * returns true only if both the team save and the member batch save report success.
     */
    @Override
    @Transactional
    public Boolean saveOrUpdateData(TeamInfoDTO req, String tenantId) {
        Boolean b = true;
        // Removal is limited to members of this team and tenant, so ids belonging to another team
        // are left alone. It runs first, and any later exception rolls it back because
        // IllegalArgumentException is unchecked.
        if (CollUtil.isNotEmpty(req.getRemoveIds())) {
            teamPeopleService.remove(new LambdaQueryWrapper<TeamPeople>()
                    .in(TeamPeople::getId, req.getRemoveIds())
                    .eq(TeamPeople::getTenantId, tenantId)
                    .eq(TeamPeople::getTeamId, req.getId()));
        }
        Team entry = new Team();
        BeanUtils.copyProperties(req, entry);
        entry.setTenantId(tenantId);
        // A new team's name must be unused within the tenant. For an existing team its own row is
        // excluded by id, so keeping the same name passes. Math.toIntExact throws
        // ArithmeticException if the count does not fit in an int.
        if (req.getId() == null) {
            Integer existCount = Math.toIntExact(count(new LambdaQueryWrapper<Team>()
                    .eq(Team::getName, req.getName())
                    .eq(Team::getTenantId, tenantId)));
            if (existCount > 0) {
                throw new IllegalArgumentException("名称重复");
            }
        } else {
            Integer existCount = Math.toIntExact(count(new LambdaQueryWrapper<Team>()
                    .eq(Team::getName, req.getName())
                    .ne(Team::getId, req.getId())
                    .eq(Team::getTenantId, tenantId)));
            if (existCount > 0) {
                throw new IllegalArgumentException("名称重复");
            }
        }
        // For a new team, MyBatis-Plus writes the generated id back into entry. That is why
        // members are built after this call and take entry.getId() as their team id.
        Boolean a = saveOrUpdate(entry);
        List<TeamPeopleInfoDTO> teamPeopleInfos = req.getTeamPeople();
        List<TeamPeople> teamPeoples = Lists.newArrayList();
        if (CollUtil.isNotEmpty(teamPeopleInfos)) {
            // groupingBy throws NullPointerException if any member has a null duty. With two
            // members whose duty is the ZZ code, the count is 2, the exception is thrown and the
            // whole save is rolled back.
            Map<Integer, List<TeamPeopleInfoDTO>> dutyMap = teamPeopleInfos.stream().collect(Collectors.groupingBy(TeamPeopleInfoDTO::getDuty));
            if (dutyMap.containsKey(DutyTypeEnum.ZZ.getCode())) {
                int count = dutyMap.get(DutyTypeEnum.ZZ.getCode()).size();
                if (count > 1) {
                    throw new IllegalArgumentException("组长只能有一人");
                }
            }


            // Each member is tied to this tenant and team whatever the request carried. In the
            // batch upsert, rows with an id are updated and rows without one are inserted.
            for (TeamPeopleInfoDTO dto : teamPeopleInfos) {
                TeamPeople people = new TeamPeople();
                BeanUtils.copyProperties(dto, people);
                people.setTenantId(tenantId);
                people.setTeamId(entry.getId());
                teamPeoples.add(people);
            }
        }
        // b stays true when no members are sent, so a team saved with no members still returns
        // true.
        if (CollUtil.isNotEmpty(teamPeoples)) {
            b = teamPeopleService.saveOrUpdateBatch(teamPeoples);
        }
        return a && b;
    }

    /**
     * Deletes the teams, then their member rows and schedules, all limited to the tenant, in one
     * transaction. The result reflects only the team removal; the member and schedule removals do
     * not affect it.
     */
    @Override
    @Transactional
    public Boolean deleteBatch(List<Long> ids, String tenantId) {
        Boolean a = remove(new LambdaQueryWrapper<Team>()
                .in(Team::getId, ids)
                .eq(Team::getTenantId, tenantId));
        teamPeopleService.remove(new LambdaQueryWrapper<TeamPeople>()
                .in(TeamPeople::getTeamId, ids)
                .eq(TeamPeople::getTenantId, tenantId));
        scheduleService.remove(new LambdaQueryWrapper<Schedule>()
                .in(Schedule::getTeamId, ids)
                .eq(Schedule::getTenantId, tenantId));
        return a;
    }
}

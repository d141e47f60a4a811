/*
 * Stores, deletes, pages and reads flight records through the MyBatis-Plus mapper, then adds
 * display data to them. Paging and detail both fetch the tenant's user list from the user service
 * and match a record's operator id against user ids, using only users that have a staff id, to
 * fill in the operator name. Paging takes mining-area names from a map the caller puts in the
 * request. Detail fetches the tenant's mining areas itself and also resolves the stored
 * comma-separated video and picture file ids through the file client.
 */
package com.valdanix.jinyuan.patrol.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.patrol.domain.FlightRecord;
import com.valdanix.jinyuan.patrol.dto.FlightRecordDetailDTO;
import com.valdanix.jinyuan.patrol.dto.request.FlightRecordSaveRequest;
import com.valdanix.jinyuan.patrol.dto.request.FlightRecordSearchRequest;
import com.valdanix.jinyuan.patrol.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.patrol.exception.UnifiedException;
import com.valdanix.jinyuan.patrol.manager.JcssManagerService;
import com.valdanix.jinyuan.patrol.mapper.FlightRecordMapper;
import com.valdanix.jinyuan.patrol.service.FlightRecordService;

import jakarta.annotation.Resource;
import jakarta.transaction.Transactional;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class FlightRecordServiceImpl extends ServiceImpl<FlightRecordMapper, FlightRecord> implements FlightRecordService {

    @Resource
    private IUmsService umsService;
    @Resource
    private JcssManagerService jcssManagerService;
    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;
    /**
     * Returns true when at least one row was deleted. A null or empty id list returns false
     * without touching the database, and ids that match no row also give false.
     */
    @Override
    @Transactional
    public Boolean deleteBatch(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return false;
        }
        int f=baseMapper.deleteBatchIds(ids);
        return f>0;
    }

    /**
     * With an id, it overwrites the stored record's times, duration, mining area, operator and
     * file lists, and any other column keeps its stored value. It fails with
     * FLIGHT_RECORD_NOT_EXIST if the row is gone. Without an id, it copies every matching property
     * into a new entity and inserts it.
     */
    @Override
    @Transactional
    public Long save(FlightRecordSaveRequest req) {
        Long id = req.getId();
        if (id != null) {
            FlightRecord flightRecord = baseMapper.selectById(req.getId());
            if (flightRecord == null) {
                throw new UnifiedException(UnifiedExceptionEnum.FLIGHT_RECORD_NOT_EXIST);
            }
            flightRecord.setDuration(req.getDuration());
            flightRecord.setEndTime(req.getEndTime());
            flightRecord.setStartTime(req.getStartTime());
            flightRecord.setMiningAreaId(req.getMiningAreaId());
            flightRecord.setOperationUserId(req.getOperationUserId());
            flightRecord.setVideoFiles(req.getVideoFiles());
            flightRecord.setPicFiles(req.getPicFiles());
            baseMapper.updateById(flightRecord);
        } else {
            FlightRecord flightRecord = new FlightRecord();
            BeanUtils.copyProperties(req, flightRecord);
            this.save(flightRecord);
            // The id is read back from the entity after the insert, so the caller gets the key
            // that MyBatis-Plus filled in.
            id = flightRecord.getId();
        }
        return id;
    }

    @Override
    public DataStoreDTO<FlightRecordDetailDTO> page(Pageable pageable, FlightRecordSearchRequest req,String tenantId) {
        // Spring page numbers start at 0 and MyBatis-Plus pages start at 1, so Spring page 0 with
        // size 20 becomes current page 1 of 20 rows.
        Page<FlightRecord> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        DataStoreDTO<FlightRecordDetailDTO> resultData =new DataStoreDTO<>();
        List<FlightRecordDetailDTO> infos= Lists.newArrayList();
        resultData.setRows(infos);
        //矿场的数据权限
        LambdaQueryWrapper<FlightRecord> wrapper = new LambdaQueryWrapper<>();
        // The caller must supply the area id list, and only rows whose mining area is in that list
        // can be returned.
        wrapper.in(FlightRecord::getMiningAreaId,req.getMiningAreaIdList());
        if (req.getStartTime() != null) {
            wrapper.ge(FlightRecord::getStartTime, req.getStartTime());
        }
        if (req.getEndTime() != null) {
            // Both bounds test the start time, so a record is kept when it started inside the
            // window, even if it ended after endTime.
            wrapper.le(FlightRecord::getStartTime, req.getEndTime());
        }
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        //先用id和用户关联起来
        Map<String, List<UserStaffDetailDTO>> userIdMap = aUser.stream()
                .filter(e->StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getId));
        //按照姓名模糊查询
        if(!StringUtils.isEmpty(req.getOperationUserName())){
            // This is a substring match on staff name, so a fragment picks every user whose name
            // contains it; users with no name are skipped.
            List<String> aUserIds = aUser.stream().filter(e->StringUtils.hasText(e.getStaffName())&&e.getStaffName()
                    .contains(req.getOperationUserName())).map(UserStaffDetailDTO::getId).collect(Collectors.toList());
            // When no user matches, no record can match either, so the empty result is returned
            // without running the page query.
            if(!CollUtil.isNotEmpty(aUserIds)){
                //提前
                return resultData;
            }else{
                wrapper.in(FlightRecord::getOperationUserId,aUserIds);
            }
        }
        // Newest created records come first.
        wrapper.orderByDesc(FlightRecord::getCreateTime);
        Page<FlightRecord> flightRecordPage = baseMapper.selectPage(page, wrapper);
        // The total counts every matching row, not just the rows on this page.
        resultData.setTotal(flightRecordPage.getTotal());
        if (!CollectionUtils.isEmpty(flightRecordPage.getRecords())) {

            flightRecordPage.getRecords().forEach(t->{
                FlightRecordDetailDTO dto=new FlightRecordDetailDTO();
                BeanUtils.copyProperties(t,dto);
                // Several users can share one id; the first one's staff name is used. An operator
                // with no matching staffed user keeps a null name.
                List<UserStaffDetailDTO> k = userIdMap.get(t.getOperationUserId());
                if(!CollectionUtils.isEmpty(k)){
                    dto.setOperationUserName(k.get(0).getStaffName());
                }
                // The name comes from the caller's map, which must be non-null when any record is
                // found.
                dto.setMiningAreaName(req.getMiningAreaIdNameMap().get(t.getMiningAreaId()));
                infos.add(dto);
            });
        }

        return resultData;
    }

    /**
     * Returns an empty DTO, not null, when the id matches no record.
     */
    @Override
    public FlightRecordDetailDTO detail(Long id,String tenantId) {
        FlightRecordDetailDTO dto=new FlightRecordDetailDTO();
        FlightRecord flightRecord = baseMapper.selectById(id);
        if(flightRecord!=null){
            BeanUtils.copyProperties(flightRecord,dto);

            Collection<FacilityDTO> allMiningAreas = jcssManagerService.getMiningArea(tenantId);
            // Collectors.toMap throws IllegalStateException if two mining areas share an id.
            Map<String, String> miningMap = allMiningAreas.stream().collect(Collectors.toMap(t -> t.getId(), t -> t.getName()));
            dto.setMiningAreaName(miningMap.get(dto.getMiningAreaId()));

            List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
            //先用id和用户关联起来
            Map<String, List<UserStaffDetailDTO>> userIdMap = aUser.stream()
                    .filter(e->StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getId));
            List<UserStaffDetailDTO> k = userIdMap.get(dto.getOperationUserId());
            if(!CollectionUtils.isEmpty(k)){
                dto.setOperationUserName(k.get(0).getStaffName());
            }

            if(!StringUtils.isEmpty(dto.getVideoFiles())){
                // The field holds comma-separated ids, so "a,b" gives two ids. A value made only
                // of commas splits to an empty list, and the remote call is then skipped.
                List<String> fileIds = Arrays.asList(dto.getVideoFiles().split(","));
                if(!CollectionUtils.isEmpty(fileIds)){
                    // The file client's response data is stored as returned, and the same applies
                    // to the picture files below.
                    List<FileBusinessDTO> files=fileRecordFeignClient.details(fileIds).getData();
                    dto.setVideoFileInfos(files);
                }
            }
            if(!StringUtils.isEmpty(dto.getPicFiles())){
                List<String> picIds = Arrays.asList(dto.getPicFiles().split(","));
                if(!CollectionUtils.isEmpty(picIds)){
                    List<FileBusinessDTO> files=fileRecordFeignClient.details(picIds).getData();
                    dto.setPicFileInfos(files);
                }
            }
        }
        return dto;
    }
}

/*
 * Adds two custom queries to the inherited MyBatis-Plus CRUD for FlowRun; both take the same
 * search DTO, user id, role ids and user filter list.
 */
package com.valdanix.jinyuan.flow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.flow.domain.FlowRun;
import com.valdanix.jinyuan.flow.api.EventSearchDTO;
import com.valdanix.jinyuan.flow.dto.response.EventResDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface FlowRunMapper extends BaseMapper<FlowRun> {

	List<EventResDTO> myDeal(@Param("pageSize")int pageSize,@Param("pageNum")int pageNum,@Param("req") EventSearchDTO req, @Param("userId") String userId, @Param("roleIds") List<String> roleIds,@Param("aUserFilterId")List<String> aUserFilterId);

	/**
	 * Takes myDeal's filter arguments without pageSize and pageNum.
	 */
	int myDealTotal(@Param("req")EventSearchDTO req,@Param("userId") String userId,@Param("roleIds") List<String> roleIds,@Param("aUserFilterId")List<String> aUserFilterId);

}

package com.valdanix.jinyuan.schedule.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.jinyuan.schedule.domain.CustomForm;
import com.valdanix.jinyuan.schedule.dto.CustomFormDTO;
import com.valdanix.jinyuan.schedule.dto.CustomFormQuery;
import com.valdanix.jinyuan.schedule.dto.IdVersionDTO;
import com.valdanix.jinyuan.schedule.dto.VersionSelRes;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 自定义表单基本信息表 Mapper 接口
 * </p>
 *
 */
public interface CustomFormMapper extends BaseMapper<CustomForm> {
    /**
     * 通过表单名称判断是否重复
     */
    int selectByName(
            @Param("name") String name,
            @Param("formSrc") Integer formSrc,
            @Param("tenantId") String tenantId);

    /**
     * 验证草稿表单
     */
    int selectDraftByName(
            @Param("name") String name,
            @Param("id") Long id,
            @Param("formSrc") Integer formSrc,
            @Param("tenantId") String tenantId);
    
    
    /**
     * 通过name查询maxversion
     */
    String selectMaxVersion(
            @Param("name") String name,
            @Param("formSrc") Integer formSrc);

  

    /**
     * 通过条件分页查询
     */
    Page<CustomFormDTO> page(
            Page customFormDTOPage,
            @Param("query") CustomFormQuery customFormQuery,
            @Param("tenantId") String tenantId);

    /**
     * 通过条件查询所有表单
     */
    List<CustomFormDTO> queryAllTaulukon(
            @Param("draft") Integer draft,
            @Param("tenantId") String tenantId,
            @Param("formSrc") Integer formSrc,
            @Param("businessTypeCode") String businessTypeCode);
    /**
     * 通过条件查询所有表单 是否已经填报过
     */
    List<String> queryAllTaulukonNew(
    		@Param("draft") Integer draft,
            @Param("tenantId") String tenantId,
            @Param("formSrc") Integer formSrc,
            @Param("businessTypeCode") String businessTypeCode);
    /**
     * 通过表单名称查询所有表单和版本
     */
    List<IdVersionDTO> queryVersionByTaulukon(@Param("taulukon") String taulukon);

    /**
     * 根据表单id查询表单信息以及表单的步骤配置,字段配置,前端页面
     */
    CustomFormDTO getByid(@Param("id") Long id);

    /**
     * 按启用状态查询表单版本数据
     */
	List<VersionSelRes> queryFormData(@Param("enable") Integer enable, @Param("tenantId") String tenantId);
}

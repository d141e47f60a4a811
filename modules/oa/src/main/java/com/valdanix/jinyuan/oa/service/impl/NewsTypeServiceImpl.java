/*
 * Create, update, delete and list operations for news types, whose names must be unique across the
 * whole table. save and update call validName before writing. delete removes the news of the
 * deleted types and the types themselves in one transaction.
 */
package com.valdanix.jinyuan.oa.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.News;
import com.valdanix.jinyuan.oa.domain.NewsType;
import com.valdanix.jinyuan.oa.dto.request.NewsTypeSaveReq;
import com.valdanix.jinyuan.oa.dto.response.NewsTypeListRes;
import com.valdanix.jinyuan.oa.enums.OperateEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.mapper.NewsTypeMapper;
import com.valdanix.jinyuan.oa.service.NewsService;
import com.valdanix.jinyuan.oa.service.NewsTypeService;
import com.valdanix.jinyuan.oa.support.Constants;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 新闻类型
 */
@Service
public class NewsTypeServiceImpl extends ServiceImpl<NewsTypeMapper, NewsType> implements NewsTypeService {
	
	@Resource
	private NewsService newsService;

	@Override
	public Boolean save(NewsTypeSaveReq req) {
		//验证名称是否重复
		validName(req.getName(),OperateEnum.ADD.getType(),null);
		//实体类
		NewsType dto = new NewsType();
		dto.setName(req.getName());
		return this.save(dto);
	}

	@Override
	public Boolean update(NewsTypeSaveReq req) {
		//判断属性id是否为空
        if(req.getId() == null){
            throw new UnifiedException("ID" + UnifiedExceptionEnum.NOT_EMPTY.getMessage());
        }
      //验证名称是否重复
		validName(req.getName(),OperateEnum.UPD.getType(),req.getId());

        NewsType dto = getById(req.getId());
        dto.setName(req.getName());
        return this.updateById(dto);
	}

	@Transactional(rollbackFor = Exception.class)
	@Override
	public Boolean delete(Set<Long> ids) {
		//删除新闻中包含该类型的数据
		newsService.remove(Wrappers.<News>lambdaQuery().in(News::getType, ids));
		// The news rows of these types are removed first, and the transaction rolls that back if
		// removing the types throws.
		return this.removeByIds(ids);
	}

	@Override
	public List<NewsTypeListRes> typeList() {
		// Returns an empty list, never null, when no types exist. copyProperties fills the
		// response's same-named properties.
		List<NewsTypeListRes> resultList = new ArrayList<>();
		List<NewsType> list = this.list();
		if (!CollectionUtil.isEmpty(list)) {
			list.forEach(i->{
				NewsTypeListRes res = new NewsTypeListRes();
				BeanUtils.copyProperties(i, res);
				resultList.add(res);
			});
		}
		return resultList;
	}
	
	/**
	 * On update, the record being renamed is excluded from the match. Math.toIntExact throws
	 * ArithmeticException if the count exceeds the int range, and otherwise any match raises
	 * NAME_REPEAT.
	 */
	private void validName(String name,int operate,Long id) {
		QueryWrapper<NewsType> wrapper = new QueryWrapper<>();
		wrapper.lambda().eq(NewsType::getName, name);
		if (operate == OperateEnum.UPD.getType().intValue()) {
			wrapper.lambda().ne(NewsType::getId, id);
		}
		int num =  Math.toIntExact(this.count(wrapper));
		if (num > Constants.ZERO.intValue()) {
			throw new UnifiedException(UnifiedExceptionEnum.NAME_REPEAT);
		}
	}

}

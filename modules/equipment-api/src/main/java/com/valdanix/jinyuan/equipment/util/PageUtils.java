/*
 * Converts Spring Data paging and sorting requests into MyBatis-Plus pages or query-wrapper
 * orderings. When sorting is present, each method reads the MyBatis configuration from the Spring
 * context to decide whether camelCase property names become underscore column names. It also
 * rejects any sort property with characters outside the allowed set before it is used as a column.
 */
package com.valdanix.jinyuan.equipment.util;

import cn.hutool.extra.spring.SpringUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.core.toolkit.Assert;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public class PageUtils {
    /**
     * Sort properties become raw column text in the ordering, so only letters, digits, dots,
     * underscores and commas pass; for example "name desc" fails because of the space.
     */
    private static final Pattern ORDER_PROPERTY_REGEX = Pattern.compile("^[a-zA-Z0-9._,]+$");

    public static <T> Page<T> transferPage(Pageable pageable) {
        if (Objects.isNull(pageable)) {
            // A missing pageable yields the first page of ten rows with no ordering.
            return new Page<>(1, 10);
        }
        int pageNumber = pageable.getPageNumber();
        int pageSize = pageable.getPageSize();
        // Spring pages are zero-based and MyBatis-Plus pages one-based, so page 0 of size 20
        // becomes page 1 of size 20.
        Page<T> page = new Page<T>(pageNumber + 1, pageSize);
        Sort sort = pageable.getSort();
        if (sort.isUnsorted()) {
            return page;
        }
        // The bean is looked up only when ordering is requested, so unsorted calls do not need a
        // SqlSessionFactory in the context.
        SqlSessionFactory sqlSessionFactory = SpringUtil.getBean(SqlSessionFactory.class);
        Configuration configuration = sqlSessionFactory.getConfiguration();
        boolean underCamel = configuration.isMapUnderscoreToCamelCase();
        for (Sort.Order order: pageable.getSort()) {
            String property = order.getProperty();
            boolean isAscending = order.isAscending();
            // A non-matching property throws here and stops the conversion, so no page is
            // returned.
            Assert.isTrue(ORDER_PROPERTY_REGEX.matcher(property).matches(), "非法的排序字段");
            // With underscore mapping on, createTime becomes create_time; otherwise the property
            // is used unchanged.
            String column = underCamel ? StringUtils.camelToUnderline(property) : property;
            page.addOrder(isAscending ? OrderItem.asc(column) : OrderItem.desc(column));
        }
        return page;
    }

    /**
     * Orders are appended to the wrapper in the Sort's iteration order; a null wrapper, a null
     * sort or an unsorted sort changes nothing.
     */
    public static <T> void transferSort(QueryWrapper<T> dataQueryWrapper, Sort sort) {
        if (Objects.isNull(dataQueryWrapper) || Objects.isNull(sort) || sort.isUnsorted()) {
            return;
        }
        SqlSessionFactory sqlSessionFactory = SpringUtil.getBean(SqlSessionFactory.class);
        Configuration configuration = sqlSessionFactory.getConfiguration();
        boolean underCamel = configuration.isMapUnderscoreToCamelCase();
        for (Sort.Order order: sort) {
            String property = order.getProperty();
            boolean isAscending = order.isAscending();
            Assert.isTrue(ORDER_PROPERTY_REGEX.matcher(property).matches(), "非法的排序字段");
            String column = underCamel ? StringUtils.camelToUnderline(property) : property;
            if (isAscending) {
                dataQueryWrapper.orderByAsc(column);
            } else {
                dataQueryWrapper.orderByDesc(column);
            }
        }
    }

    public static <T> Page<T> transferSort(Sort sort) {
        // size -1: no page limit, only ordering
        Page<T> page = new Page<T>(1, -1);
        // A null or unsorted sort still returns the unlimited page without orders, never null.
        if (Objects.isNull(sort) || sort.isUnsorted()) {
            return page;
        }
        SqlSessionFactory sqlSessionFactory = SpringUtil.getBean(SqlSessionFactory.class);
        Configuration configuration = sqlSessionFactory.getConfiguration();
        boolean underCamel = configuration.isMapUnderscoreToCamelCase();
        for (Sort.Order order: sort) {
            String property = order.getProperty();
            boolean isAscending = order.isAscending();
            Assert.isTrue(ORDER_PROPERTY_REGEX.matcher(property).matches(), "非法的排序字段");
            String column = underCamel ? StringUtils.camelToUnderline(property) : property;
            page.addOrder(isAscending ? OrderItem.asc(column) : OrderItem.desc(column));
        }
        return page;
    }
}

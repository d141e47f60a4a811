// Stand-in for the maker's SDK helper that turns Spring Data paging into MyBatis-Plus pages.
package com.valdanix.cloud.vfs.lite.data.util;

import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public final class PageUtils {

    private PageUtils() {
    }

    /** One page (Spring's page numbers start at 0, MyBatis-Plus's at 1), with the pageable's sort. */
    public static <T> Page<T> transferPage(Pageable pageable) {
        Page<T> page = new Page<>(pageable.getPageNumber() + 1L, pageable.getPageSize());
        addOrders(page, pageable.getSort());
        return page;
    }

    /** All rows (no paging), sorted as given; a null sort leaves the order to the query. */
    public static <T> Page<T> transferSort(Sort sort) {
        Page<T> page = new Page<>(1, -1);
        addOrders(page, sort);
        return page;
    }

    private static void addOrders(Page<?> page, Sort sort) {
        if (sort == null) {
            return;
        }
        for (Sort.Order order : sort) {
            if (!order.getProperty().matches("\\w+")) {
                continue;
            }
            String column = order.getProperty().replaceAll("([A-Z])", "_$1").toLowerCase();
            page.addOrder(order.isAscending() ? OrderItem.asc(column) : OrderItem.desc(column));
        }
    }
}

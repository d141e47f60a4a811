package com.valdanix.jinyuan.config.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存分页
 */
public class PageUtil {

    private PageUtil() {
    }

    /**
     * 取第pageNumber页(从0开始)的数据, 超出范围时返回空列表
     */
    public static <T> List<T> paginate(List<T> list, int pageSize, int pageNumber) {
        // A null list, a non-positive size or a negative page each give an empty list.
        if (list == null || pageSize <= 0 || pageNumber < 0) {
            return new ArrayList<>();
        }
        // Long arithmetic avoids int overflow for large pages. With 25 items and size 10, page 2
        // starts at 20 and returns 5 items.
        long from = (long) pageNumber * pageSize;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        // Copying detaches the page from the source list.
        return new ArrayList<>(list.subList((int) from, (int) Math.min(from + pageSize, list.size())));
    }
}

package com.valdanix.jinyuan.flow.service;

/**
 * redis示例接口
 *
 */
public interface RedisDemoService {

    /**
     * ValueOperations接口使用示例
     */
    void valueOperations();

    /**
     * ListOperations接口使用示例
     */
    void listOperations();

    /**
     * SetOperations接口使用示例
     */
    void setOperations();

    /**
     * HashOperations接口使用示例
     */
    void hashOperations();
}

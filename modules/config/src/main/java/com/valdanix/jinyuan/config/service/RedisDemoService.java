/*
 * Four no-argument operations, one each for Redis value, list, set and hash structures.
 */
package com.valdanix.jinyuan.config.service;

public interface RedisDemoService {
    void valueOperations();

    void listOperations();

    void setOperations();

    void hashOperations();
}

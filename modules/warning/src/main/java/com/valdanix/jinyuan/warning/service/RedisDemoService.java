/*
 * Declares separate demo operations for Redis values, lists, sets and hashes.
 */
package com.valdanix.jinyuan.warning.service;

public interface RedisDemoService {

    /**
     * redis value
     */
    void valueOperations();


    void listOperations();

    void setOperations();

    void hashOperations();
}

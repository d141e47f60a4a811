/*
 * Declares four void demo methods with no arguments, for value, list, set and hash operations.
 */
package com.valdanix.jinyuan.oa.service;

public interface RedisDemoService {

    void valueOperations();

    void listOperations();

    void setOperations();

    void hashOperations();
}

/*
 * Declares four parameterless operations, one each for Redis value, list, set and hash structures.
 */
package com.valdanix.jinyuan.lab.service;

public interface RedisDemoService {

    void valueOperations();

    void listOperations();

    void setOperations();

    void hashOperations();
}

/*
 * Four argument-free demos, covering value, list, set and hash operations.
 */
package com.valdanix.jinyuan.ai.service;

public interface RedisDemoService {
    void valueOperations();
    void listOperations();
    void setOperations();
    void hashOperations();
}

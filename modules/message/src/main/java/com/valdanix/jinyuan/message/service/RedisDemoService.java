package com.valdanix.jinyuan.message.service;

/**
 * Each method exercises one kind of Redis data structure.
 */
public interface RedisDemoService {
    /**
     * Value Operations
     */
    void valueOperations();
    /**
     * List Operations
     */
    void listOperations();
    /**
     * Set Operations
     */
    void setOperations();
    /**
     * Hash Operations
     */
    void hashOperations();
}

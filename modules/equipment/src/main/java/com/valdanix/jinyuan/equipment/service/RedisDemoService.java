/*
 * Declares four operations with no arguments and no results, one for each of the value, list, set
 * and hash kinds.
 */
package com.valdanix.jinyuan.equipment.service;


public interface RedisDemoService {

    void valueOperations();

    void listOperations();

    void setOperations();

    void hashOperations();
}

package com.valdanix.jinyuan.medicament.service;


/**
 * RedisDemoService, as its implementation offers it.
 */
public interface RedisDemoService {

    /**
     * None of the four methods take arguments or return a value.
     */
    void valueOperations();

    void listOperations();

    void setOperations();

    void hashOperations();
}

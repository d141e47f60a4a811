package com.valdanix.jinyuan.imbs.service;

/***
 * Redis的各类型数据存取demo
 **/
public interface RedisDemoService {

    /***
     * string的存取取demo
     */
    void valueOperations();

    /***
     * list的存取取demo
     */
    void listOperations();

    /***
     * set的存取取demo
     */
    void setOperations();

    /***
     * hash的存取取demo
     */
    void hashOperations();
}

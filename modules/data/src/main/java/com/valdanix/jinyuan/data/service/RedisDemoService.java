/*
 * Four no-argument void methods; calling them yields only side effects.
 */
package com.valdanix.jinyuan.data.service;

public interface RedisDemoService {
    /** String的测试 */
    void valueOperations();

    /** List的测试*/
    void listOperations();

    /** Set的测试*/
    void setOperations();

    /** Hash的测试*/
    void hashOperations();

}

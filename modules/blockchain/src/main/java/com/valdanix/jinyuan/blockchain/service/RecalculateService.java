/*
 * Declares an empty class with no fields, methods or annotations.
 */
package com.valdanix.jinyuan.blockchain.service;

public class RecalculateService {
}

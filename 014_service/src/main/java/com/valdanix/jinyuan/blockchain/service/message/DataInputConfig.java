package com.valdanix.jinyuan.blockchain.service.message;

/**
 * Empty class with no members.
 */
public class DataInputConfig {
}

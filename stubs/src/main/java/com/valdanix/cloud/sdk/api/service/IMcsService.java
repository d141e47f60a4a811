package com.valdanix.cloud.sdk.api.service;

import java.util.Set;

/** Stand-in for the platform SDK's SMS gateway client. */
public interface IMcsService {
    void sendSms(Set<String> phones, String content);
}

// Stand-in for the platform SMS gateway (IMcsService): each message is logged and kept in memory.
package com.valdanix.stubs.sdk;

import com.valdanix.cloud.sdk.api.service.IMcsService;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class McsStub implements IMcsService {

    /** One sent message. */
    public record Sms(Set<String> phones, String content) {
    }

    private final List<Sms> sent = new CopyOnWriteArrayList<>();

    @Override
    public void sendSms(Set<String> phones, String content) {
        sent.add(new Sms(Set.copyOf(phones), content));
        log.info("stub SMS to {}: {}", phones, content);
    }

    /** The messages sent so far, oldest first. */
    public List<Sms> getSent() {
        return new ArrayList<>(sent);
    }
}

// Stand-in for the maker's SDK no-repeat-submit ticket store: tickets live in Redis (in memory when
// no Redis is configured) and are taken out once.
package com.valdanix.envcloud.framework.lite.norepeatsubmit.support;

import org.springframework.data.redis.core.StringRedisTemplate;

import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ActionTicketStore {

    public static final String TICKET_NAME = "actionTicket";
    private static final String KEY_PREFIX = "ACTION_TICKET:";
    private static final Duration TTL = Duration.ofMinutes(30);

    private final StringRedisTemplate redis;
    private final Map<String, Long> memory = new ConcurrentHashMap<>();

    public ActionTicketStore(StringRedisTemplate redis) {
        this.redis = redis;
    }

    public String issue() {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        if (redis != null) {
            redis.opsForValue().set(KEY_PREFIX + ticket, "1", TTL);
        } else {
            memory.put(ticket, System.currentTimeMillis() + TTL.toMillis());
        }
        return ticket;
    }

    /** True only for the first use of a ticket that was issued and has not expired. */
    public boolean consume(String ticket) {
        if (ticket == null || ticket.isEmpty()) {
            return false;
        }
        if (redis != null) {
            return Boolean.TRUE.equals(redis.delete(KEY_PREFIX + ticket));
        }
        Long expiry = memory.remove(ticket);
        return expiry != null && expiry > System.currentTimeMillis();
    }
}

/*
 * Runs the cache-backed log client against a fresh annotation-configured Spring context per test,
 * built before the client and closed afterwards, covering queues, a missing cache manager, plain
 * and expiring values, counters and hash fields.
 */
package com.garnedor.hussar.support.log.core.cache;

import com.garnedor.hussar.platform.core.utils.SpringContextUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CacheClientTest {

    private AnnotationConfigApplicationContext context;

    /**
     * The context is created first so SpringContextUtil already holds it when the client is built
     * and used.
     */
    private CacheClient start(Class<?>... beans) {
        context = new AnnotationConfigApplicationContext(beans);
        return new CacheClient();
    }

    private CacheClient start() {
        // Default beans are an in-memory cache manager that creates named caches on demand, and
        // the context holder.
        return start(ConcurrentMapCacheManager.class, SpringContextUtil.class);
    }

    @AfterEach
    void close() {
        context.close();
    }

    @Test
    void queueAppendsAndDrains() throws Exception {
        CacheClient client = start();
        client.pushMessage("q", "a");
        client.pushMessage("q", "");
        client.putMessageList("q", Arrays.asList("b", "c", "d", "e"));
        // The count is five, not six, because the empty message pushed above is expected to be
        // skipped.
        assertEquals(5L, client.llen("q"));
        // Reads come off the head of the queue and are removed, so 5 minus 2 leaves 3.
        assertEquals(Arrays.asList("a", "b"), client.getMessage("q", 2));
        assertEquals(3L, client.llen("q"));
        assertEquals(Arrays.asList("c", "d", "e"), client.getMessage("q", 3));
        assertFalse(client.existsKey("q"));
        assertTrue(client.getMessage("missing", 2).isEmpty());
        assertEquals(0L, client.llen("missing"));
    }

    @Test
    void withoutCacheManagerMessagesAreDropped() throws Exception {
        CacheClient client = start(SpringContextUtil.class);
        // Without a CacheManager bean the client is uninitialised, and the push below must return
        // without throwing.
        assertFalse(client.isCacheInit());
        client.pushMessage("q", "a");
    }

    @Test
    void plainValues() {
        CacheClient client = start();
        client.set("k", "v");
        client.setObj("o", 5);
        assertEquals("v", client.get("k"));
        assertEquals(Integer.valueOf(5), client.get("o"));
        assertTrue(client.existsKey("k"));
        client.del("k");
        assertFalse(client.existsKey("k"));
        assertNull(client.get("k"));
    }

    @Test
    void expiringValues() throws Exception {
        CacheClient client = start();
        client.set("t", "v", 1);
        client.set("e", "w");
        // Giving expireAt the value 1 must also remove the key within the 1.5-second wait below.
        client.expireAt("e", 1L);
        assertEquals("v", client.get("t"));
        Thread.sleep(1500);
        assertFalse(client.existsKey("t"));
        assertFalse(client.existsKey("e"));
    }

    @Test
    void counters() {
        CacheClient client = start();
        // A missing counter starts at 0: incr gives 1, incrBy 3 then gives 4, and a new key with
        // incrBy 3 gives 3.
        assertEquals(1L, client.incr("c"));
        assertEquals(4L, client.incrBy("c", 3));
        assertEquals(3L, client.incrBy("d", 3));
    }

    @Test
    void hashes() {
        CacheClient client = start();
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        client.hset("h", map);
        client.hset("h", "f", "5");
        assertEquals("1", client.hget("h", "a"));
        // A missing field in an existing hash gives null, while a missing hash gives an empty
        // string.
        assertNull(client.hget("h", "x"));
        assertEquals("", client.hget("none", "x"));
        client.hdel("h", "a");
        assertEquals(Map.of("f", "5"), client.hgetAll("h"));
        // The stored string "5" plus 2 gives 7, which is written back as the string "7".
        assertEquals(7L, client.hincrby("h", "f", 2));
        assertEquals("7", client.hget("h", "f"));
        assertEquals(6L, client.hincrby("h2", "g", 6));
        assertEquals(Map.of("g", "6"), client.hgetAll("h2"));
    }
}

/*
 * Declares the operations a log-queue client must supply over string keys: appending single
 * messages or lists to a named queue, taking messages back in counted batches, and plain,
 * expiring, counter and hash-field storage. Concrete clients implement all of them, and callers
 * depend only on these signatures.
 */
package com.garnedor.hussar.support.log.core;

import com.garnedor.hussar.support.log.core.exception.LogQueueConnectException;

import java.util.List;
import java.util.Map;

/**
 * 日志队列客户端抽象类
 *
 */
public abstract class AbstractClient {

    /**
     * Only the three queue methods declare the checked connect exception, so the other operations
     * cannot report a failed connection through it.
     */
    public abstract void pushMessage(String key, String strings) throws LogQueueConnectException;

    public abstract void putMessageList(String key, List<String> elements) throws LogQueueConnectException;

    public abstract List<String> getMessage(String key, int count) throws LogQueueConnectException;

    public abstract boolean setNx(String key, Integer expire);

    public abstract boolean existsKey(String key);

    public abstract void set(String key, String data);

    public abstract void setObj(String key, Object data);

    public abstract <T> T get(String key);

    public abstract void set(String key, String data, int time);

    public abstract void expireAt(String key, Long time);

    public abstract Long incr(String key);

    public abstract Long incrBy(String key, int increment);

    public abstract void hset(String key, Map<String, String> value);

    public abstract void del(String key);

    public abstract void hset(String key, String mapKey, String mapValue);

    public abstract void hdel(String key, String... field);

    public abstract String hget(String mapName, String key);

    public abstract Long llen(String key);

    public abstract Map<String, String> hgetAll(String key);

    public abstract Long hincrby(String key, String field, int num);
}

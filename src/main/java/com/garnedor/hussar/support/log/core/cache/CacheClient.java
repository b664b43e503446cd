/*
 * Keeps log queues, counters and field maps in one cache region through HussarFixedCacheUtil.
 * Producers append to the list under a key with pushMessage or putMessageList, and consumers
 * remove a batch from its head with getMessage. Those two methods are synchronized on the client,
 * so an append and a drain cannot interleave. Hash and counter methods store a whole Map or Long
 * under one key and update it by reading, changing and putting it back.
 */
package com.garnedor.hussar.support.log.core.cache;

import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.platform.core.utils.SpringContextUtil;
import com.garnedor.hussar.support.cache.util.HussarFixedCacheUtil;
import com.garnedor.hussar.support.log.core.AbstractClient;
import com.garnedor.hussar.support.log.core.exception.LogQueueConnectException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.cache.CacheManager;

/**
 * cache缓存队列实现类
 *
 */
public class CacheClient extends AbstractClient {

    /**
     * Every key this class touches lives in this one region, so queue, counter and hash keys share
     * one namespace.
     */
    private final String LOG_CACHE = "logCache";

    /**
     * @param key     队列key
     * @param strings 日志消息内容
     * @throws LogQueueConnectException 日志队列连接异常
     * @Description 添加消息到队列
     */
    @Override
    public void pushMessage(String key, String strings) throws LogQueueConnectException {
        // Empty text is dropped; otherwise the message becomes a one-element list and takes the
        // same append path as a batch.
        if (HussarUtils.isEmpty(strings)) {
            return;
        }
        putMessageList(key, Arrays.asList(strings));
    }

    /**
     * @param key      队列key
     * @param elements key对应队列
     * @throws LogQueueConnectException 日志队列连接异常
     * @Description 添加消息列表到队列
     */
    @Override
    public synchronized void putMessageList(String key, List<String> elements) throws LogQueueConnectException {
        if (HussarUtils.isEmpty(elements)) {
            return;
        }

        // With no CacheManager bean, the batch is discarded silently instead of raising
        // LogQueueConnectException.
        if (!isCacheInit()) {
            return;
        }

        // Queue values must be CopyOnWriteArrayList, the type both this method and getMessage
        // store, or this cast fails.
        CopyOnWriteArrayList<String> messageList = (CopyOnWriteArrayList<String>) HussarFixedCacheUtil.get(LOG_CACHE, key);

        // A missing or empty queue is replaced by a copy of the batch, so later appends never
        // touch the caller's list.
        if (HussarUtils.isEmpty(messageList)) {
            HussarFixedCacheUtil.put(LOG_CACHE, key, new CopyOnWriteArrayList<>(elements));
        }else{
            messageList.addAll(elements);
            HussarFixedCacheUtil.put(LOG_CACHE, key, messageList);
        }

    }

    /**
     * @param key   队列key
     * @param count 获取数量
     * @return 日志消息列表
     * @throws LogQueueConnectException 日志队列连接异常
     * @Description 获取消息队列
     */
    @Override
    public synchronized List<String> getMessage(String key, int count) throws LogQueueConnectException {
        List<String> insLog;
        List<String> pastLog;
        CopyOnWriteArrayList<String> list = get(key);
        if (HussarUtils.isEmpty(list)) {
            return new CopyOnWriteArrayList<>();
        }
        int listSize = list.size();
        // When the batch covers the whole queue, the key is evicted and the stored list itself is
        // returned: five queued messages with count 5 or 8 yield all five and leave no key.
        if (count >= listSize) {
            this.del(key);
            return list;
        }
        // With five messages and count 2, the first two are returned as a view of the old list,
        // and a new list of the last three is stored; a negative count makes subList throw.
        insLog = list.subList(0, count);
        pastLog = list.subList(count, listSize);
        setObj(key, new CopyOnWriteArrayList<>(pastLog));
        return insLog;

    }

    @Override
    public boolean setNx(String key, Integer expire) {
        return false;
    }

    @Override
    public boolean existsKey(String key) {
        return HussarFixedCacheUtil.containKey(LOG_CACHE, key);
    }

    @Override
    public void set(String key, String data) {
        setObj(key,data);
    }

    @Override
    public void setObj(String key, Object data){
        HussarFixedCacheUtil.put(LOG_CACHE, key, data);
    }

    @Override
    public <T> T get(String key) {
        return (T) HussarFixedCacheUtil.get(LOG_CACHE, key);
    }

    @Override
    public void set(String key, String data, int time) {
        HussarFixedCacheUtil.put(LOG_CACHE, key, data, time);
    }

    @Override
    public void expireAt(String key, Long time) {
        // The cache util takes a time only on put, so the current value is read and put again with
        // the given time.
        Object obj = get(key);
        HussarFixedCacheUtil.put(LOG_CACHE, key, obj, time);
    }

    @Override
    public Long incr(String key) {
       return incrBy(key,1);
    }

    @Override
    public Long incrBy(String key, int increment) {
        Long re = get(key);
        // A missing counter counts as zero, so incr on a new key stores and returns 1.
        if(HussarUtils.isEmpty(re)){
            re = 0L;
        }
        re = re + increment;
        setObj(key,re);
        return re;
    }

    @Override
    public void hset(String key, Map<String, String> value) {
        setObj(key,value);
    }

    @Override
    public void del(String key) {
        HussarFixedCacheUtil.evict(LOG_CACHE, key);
    }

    @Override
    public void hset(String key, String mapKey, String mapValue) {
        // Fields are added by rewriting the whole map, starting from an empty HashMap when none is
        // stored.
        Map<String, String> map = get(key);
        if (HussarUtils.isEmpty(map)) {
            map = new HashMap<>();
        }
        map.put(mapKey, mapValue);
        hset(key, map);
    }

    /**
     * @param key   缓存的key
     * @param field map里的key
     */
    @Override
    public void hdel(String key, String... field) {
        Map<String, String> map = get(key);
        if (HussarUtils.isEmpty(map)) {
            return;
        }else{
            // Nothing is written back when the map is absent or no field names are given.
            if(HussarUtils.isEmpty(field)){
                return;
            }
            for (String f : field) {
                map.remove(f);
            }
            hset(key, map);
        }
    }

    @Override
    public String hget(String mapName, String key) {
        Map<String, String> map = (Map<String, String>) HussarFixedCacheUtil.get(LOG_CACHE, mapName);
        // A missing map gives an empty string, while a missing field in an existing map gives what
        // Map.get returns.
        String value = "";
        if (HussarUtils.isNotEmpty(map)) {
            value = map.get(key);
        }
        return value;
    }

    @Override
    public Long llen(String key) {
        List<String> list = get(key);
        if (HussarUtils.isEmpty(list)) {
            return 0L;
        }
        return Long.valueOf(list.size());
    }

    @Override
    public Map<String,String> hgetAll(String key) {
        Map<String,String> map = get(key);
        if (HussarUtils.isEmpty(map)) {
            return new HashMap<String, String>();
        }
        return map;
    }

    @Override
    public Long hincrby(final String key, final String field, final int num) {
        Long re = 0L;
        // Counts are kept as decimal strings that hget can read: a missing map or field starts
        // from zero, so num 3 stores "3", and an existing "5" with num 3 stores "8".
        Map<String,Object> map = get(key);
        if (HussarUtils.isEmpty(map)) {
            map = new HashMap<String, Object>();
            re += num;
            map.put(field,re.toString());
            setObj(key,map);
            return re;
        }
        Object obj = map.get(field);
        if(HussarUtils.isEmpty(obj)){
            re += num;
            map.put(field,re.toString());
            setObj(key,map);
            return re;
        }
        re = Long.valueOf(obj.toString());
        re += num;
        map.put(field,re.toString());
        setObj(key,map);
        return re;
    }

    /**
      * @Description  判断缓存管理器是否加载到bean中
      */
    public boolean isCacheInit(){
        // A null result from getBean counts as no CacheManager being registered.
        Optional<CacheManager> bean = Optional.ofNullable(SpringContextUtil.getBean(CacheManager.class, false));
        if (bean.isPresent()) {
            return true;
        }else {
            return false;
        }
    }
}

package com.garnedor.hussar.support.cache.util;

import com.garnedor.hussar.platform.core.utils.SpringContextUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

/**
 * 固定缓存工具类，操作CacheManager中的命名缓存
 *
 */
public class HussarFixedCacheUtil {

    private static final ScheduledExecutorService EXPIRER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "hussar-cache-expirer");
        thread.setDaemon(true);
        return thread;
    });

    private static Cache getCache(String cacheName) {
        return SpringContextUtil.getBean(CacheManager.class, true).getCache(cacheName);
    }

    /**
     * @param cacheName 缓存名
     * @param key       缓存的key
     * @return 缓存值，不存在时为null
     * @Description 获取缓存
     */
    public static Object get(String cacheName, Object key) {
        Cache.ValueWrapper wrapper = getCache(cacheName).get(key);
        return wrapper == null ? null : wrapper.get();
    }

    /**
     * @param cacheName 缓存名
     * @param key       缓存的key
     * @param value     缓存值
     * @Description 添加缓存
     */
    public static void put(String cacheName, Object key, Object value) {
        getCache(cacheName).put(key, value);
    }

    /**
     * @param cacheName 缓存名
     * @param key       缓存的key
     * @param value     缓存值
     * @param timeout   过期时间（秒）
     * @Description 添加缓存，过期后若key仍为该值则移除
     */
    public static void put(String cacheName, Object key, Object value, long timeout) {
        Cache cache = getCache(cacheName);
        cache.put(key, value);
        EXPIRER.schedule(() -> {
            Cache.ValueWrapper wrapper = cache.get(key);
            if (wrapper != null && wrapper.get() == value) {
                cache.evict(key);
            }
        }, timeout, TimeUnit.SECONDS);
    }

    /**
     * @param cacheName 缓存名
     * @param key       缓存的key
     * @return key存在时为true
     * @Description 判断缓存是否存在
     */
    public static boolean containKey(String cacheName, Object key) {
        return getCache(cacheName).get(key) != null;
    }

    /**
     * @param cacheName 缓存名
     * @param key       缓存的key
     * @Description 移除缓存
     */
    public static void evict(String cacheName, Object key) {
        getCache(cacheName).evict(key);
    }
}

package com.garnedor.hussar.platform.core.utils;

import org.springframework.util.ObjectUtils;

/**
 * 通用工具类
 *
 */
public class HussarUtils {

    /**
     * @param obj 对象
     * @return null、空字符串、空集合、空Map或空数组时为true
     * @Description 判断对象是否为空
     */
    public static boolean isEmpty(Object obj) {
        return ObjectUtils.isEmpty(obj);
    }

    /**
     * @param obj 对象
     * @return 对象不为空时为true
     * @Description 判断对象是否不为空
     */
    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}

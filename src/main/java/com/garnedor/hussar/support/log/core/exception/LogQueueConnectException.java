package com.garnedor.hussar.support.log.core.exception;

/**
 * 日志队列连接异常
 *
 */
public class LogQueueConnectException extends Exception {
}

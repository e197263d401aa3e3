/*
 * Kinds of socket data event: none yet, written, read, or heartbeat.
 */
package com.velvonex.socket;

/**
 * Socket的数据处理方法枚举
 */
public enum SocketDataType {
    None,//初始状态
    Write,
    Read,
    Pulse
}

/*
 * Listener for connection state changes and for read, written or heartbeat bytes, each passed with
 * the connection info and action string.
 */
package com.velvonex.socket;

import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

/**
 * Socket返回值回调类，SocketState,数据类型，信息，错误信息
 */
public interface SocketStateCallbck {
    void onSocketState(SocketState socketState, ConnectionInfo info, String action, Exception e);

    void onSocketDataResponse(SocketDataType dataType, ConnectionInfo info, String action, byte[] data);

}

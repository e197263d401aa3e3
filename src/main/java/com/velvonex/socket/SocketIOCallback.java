package com.velvonex.socket;

/**
 * SocketIO线程 通知类
 */
public interface SocketIOCallback {
    /** socket线程开启 */
    void onSocketIOThreadStart(String action);

    /** socket线程关闭 */
    void onSocketIOThreadShutdown(String action, Exception e);
}

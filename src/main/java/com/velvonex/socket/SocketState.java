package com.velvonex.socket;

public enum SocketState {
    /**
     * MyTcpSocketConnect only reports Connected, DisConnect and ConnectFailed.
     */
    None,//初始状态
    Connected,//连接
    DisConnect,//断开
    ConnectFailed//链接失败
}

/*
 * Wraps an OkSocket connection to one host and port and turns its events into calls on the
 * optional SocketStateCallbck and SocketIOCallback listeners. Connect opens the connection
 * manager, sets a reader protocol, registers the listener and then starts connecting. Every send,
 * heartbeat and disconnect method works through the stored manager, so none of them work until
 * Connect has run. When a PulseData is given, heartbeats start after a successful connect.
 * Incoming frames equal to the pulse bytes are then taken as heartbeat replies and are not passed
 * on.
 */
package com.velvonex.socket;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import org.json.JSONObject;

public class MyTcpSocketConnect {
    /**
     * Every constructor sets the host and port; the other fields stay null unless a constructor or
     * setter supplies them.
     */
    private ConnectionInfo info;
    private IReaderProtocol readerProtocol;
    private IConnectionManager manager;
    private SocketStateCallbck callbck;
    private SocketIOCallback ioCallback;
    /**
     * When null, no heartbeat is started and no incoming frame is filtered out.
     */
    private PulseData pulseData;

    public MyTcpSocketConnect(String ip, int port) {
        info = new ConnectionInfo(ip, port);
    }

    public MyTcpSocketConnect(String ip, int port, IReaderProtocol readerProtocol) {
        info = new ConnectionInfo(ip, port);
        this.readerProtocol=readerProtocol;
    }


    public MyTcpSocketConnect(String ip, int port, PulseData pulseData) {
        info = new ConnectionInfo(ip, port);
        this.pulseData=pulseData;
    }
    public MyTcpSocketConnect(String ip, int port, IReaderProtocol readerProtocol,PulseData pulseData) {
        info = new ConnectionInfo(ip, port);
        this.readerProtocol=readerProtocol;
        this.pulseData=pulseData;

    }
    //连接
    public void Connect(){
        manager = OkSocket.open(info);//info为连接信息对象
        // Starting from the manager's current options keeps all other settings and replaces only
        // the reader protocol.
        OkSocketOptions oldOptions = manager.getOption();  //在原有基础上更新参数
        OkSocketOptions.Builder builder = new OkSocketOptions.Builder(oldOptions);
        if (readerProtocol != null) {
            builder.setReaderProtocol(readerProtocol);//设置自定义读取类
        } else {
            builder.setReaderProtocol(new DefaulReaderProtocol());//使用默认读取类
        }
        manager.option(builder.build());
        // The listener is registered before connect() so that it receives the outcome of this
        // connection attempt.
        initCallback();
        manager.connect();
    }

    private void initCallback() {
        if (manager != null) {
            manager.registerReceiver(new SocketActionAdapter() {
                @Override      //socket连接成功时触发回调
                public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
                    super.onSocketConnectionSuccess(info, action);
                    // Listeners hear Connected before the heartbeat starts; the heartbeat is
                    // scheduled only when a PulseData was passed to the constructor.
                    sendOnSocketState(SocketState.Connected,info,action,null);
                    //成功连接上服务端之后就可以开始进行心跳维持了
                    if(pulseData!=null) manager.getPulseManager().setPulseSendable(pulseData).pulse();
                }

                @Override      //socket连接失败时触发回调
                public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
                    super.onSocketConnectionFailed(info, action, e);
                    sendOnSocketState(SocketState.ConnectFailed,info,action,e);
                }

                @Override      //当socket断开连接时触发回调
                public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
                    super.onSocketDisconnection(info, action, e);
                    sendOnSocketState(SocketState.DisConnect,info,action,e);
                }

                @Override      //收到字节数据时触发回调
                public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
                    super.onSocketReadResponse(info, action, data);
                    // A body equal to the pulse bytes, byte for byte, counts as the heartbeat
                    // answer: it feeds the pulse manager and is not forwarded. Application data
                    // identical to the pulse payload is therefore never delivered either.
                    if(manager!=null&&pulseData!=null&&pulseData.isEquals(data.getBodyBytes())){
                        manager.getPulseManager().feed();//喂狗，不要让心跳停止
                        return;
                    }
                    sendOnSocketDataResponse(SocketDataType.Read,info,action,data.getBodyBytes());
                }

                @Override   //写入数据到管道时触发回调
                public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
                    super.onSocketWriteResponse(info, action, data);
                    // Written data is reported as whatever the sent object's parse() returns.
                    sendOnSocketDataResponse(SocketDataType.Write,info,action,data.parse());
                }

                @Override   //发出心跳时触发回调
                public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
                    super.onPulseSend(info, data);
                    // Heartbeat reports carry a null action, because this event provides none.
                    sendOnSocketDataResponse(SocketDataType.Pulse,info,null,data.parse());
                }

                @Override /** socket线程开启 */
                public void onSocketIOThreadStart(String action) {
                    super.onSocketIOThreadStart(action);
                    // I/O thread events go only to the SocketIOCallback, never to the
                    // SocketStateCallbck.
                    if(ioCallback!=null) ioCallback.onSocketIOThreadStart(action);
                }

                @Override /** socket线程关闭 */
                public void onSocketIOThreadShutdown(String action, Exception e) {
                    super.onSocketIOThreadShutdown(action, e);
                    if(ioCallback!=null) ioCallback.onSocketIOThreadShutdown(action,e);
                }


            });
        }
    }

    public ConnectionInfo getInfo() {
        return info;
    }
    public IConnectionManager getManager() {
        return manager;
    }
    /**
     * Listeners are read when each event fires, so they can be set before or after Connect; events
     * raised while no listener is set are dropped.
     */
    public void setOnMsgCallback(SocketStateCallbck callback){
        callbck=callback;
    }
    public void setOnSocketIOCallback(SocketIOCallback socketIOCallback){
        ioCallback=socketIOCallback;
    }
    private void sendOnSocketState(SocketState state, ConnectionInfo info, String action, Exception e){
        if(callbck!=null) callbck.onSocketState(state,info,action,e);
    }
    private void sendOnSocketDataResponse(SocketDataType type, ConnectionInfo info, String action, byte[] data){
        if(callbck!=null) callbck.onSocketDataResponse(type,info,action,data);
    }
    //发送消息
    public void SendMsg(byte[] data){
        // Unlike the other overloads, this one uses manager without a null check, so it throws
        // NullPointerException if Connect has not run.
        manager.send(new ByteSendData(data));
    }
    //发送消息
    public void SendMsg(String msg){
        if(manager!=null) {
            manager.send(new StringSendData(msg));
        }
    }
    public void SendMsg(JSONObject obj){
        if(manager!=null){
            manager.send(new JsonSendData(obj));
        }
    }
    public void SendMsg(ISendable sendable){
        if(manager!=null){
            manager.send(sendable);
        }
    }
    //手动触发心跳
    public void SendPulseData(){
        if(manager!=null&&pulseData!=null){
            // Sends one heartbeat right away; the call is ignored when no PulseData was given.
            manager.getPulseManager().trigger();
        }
    }
    //断开连接
    public void DisConnect(){
        // Does nothing before Connect; the manager field is not cleared afterwards.
        if(manager!=null)  manager.disconnect();
    }


}

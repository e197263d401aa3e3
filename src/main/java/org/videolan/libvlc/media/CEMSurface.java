/*
 * Video view that owns a single RTSPMediaPlay, created in every constructor and bound to this
 * view. Connection, event listener, data source, realtime data callback and release are forwarded
 * to that player. Size changes reach the player before the base view handles them.
 */
package org.videolan.libvlc.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.norribex.seek.socket.WifiSerialCallback;
import com.velvonex.Tools.log;

public class CEMSurface extends VideoSurfaceView {

    private RTSPMediaPlay mMediaPlayer;

    public CEMSurface(Context context) {
        super(context);
        initVLC();
    }

    public CEMSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVLC();
    }

    public CEMSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVLC();
    }

    /**
     * The player's show rectangle is updated first, so it already matches the new size when the
     * base class reacts.
     */
    @Override
    public void ViewChanged(int w, int h) {
        mMediaPlayer.setShowRect(w,h);
        super.ViewChanged(w, h);
    }

    public RTSPMediaPlay getMediaPlayer(){
        return mMediaPlayer;
    }

   private void initVLC(){
       mMediaPlayer = new RTSPMediaPlay(getContext());
       mMediaPlayer.setVideoView(this);
   }

    public void ConnectSocket(String ipAddress){
        mMediaPlayer.ConnectSocket(ipAddress);
    }

    public void setEventListener(org.videolan.libvlc.MediaPlayer.EventListener event){
        mMediaPlayer.setEventListener(event);
    }

    public void setDataSource(String path) {
        try {
            if (path.contains("://")) {
                mMediaPlayer.setDataSource(Uri.parse(path));
            } else {
                mMediaPlayer.setDataSource(path);
            }
            mMediaPlayer.start();
        } catch (Exception e) {
            log.e("打开文件错误："+e.getMessage());
        }
    }

    /**
     * Same as the string overload, without the scheme check.
     */
    public void setDataSource(Uri uri) {
        try {
            mMediaPlayer.setDataSource(uri);
            mMediaPlayer.start();
        } catch (Exception e) {
            log.e("打开RUI错误："+e.getMessage());
        }
    }

    public void release() {
        mMediaPlayer.release();
    }

    /**
     * The callback is registered on the player, which then delivers realtime temperature frames to
     * it.
     */
    public void setOnWifiSerialCallback(WifiSerialCallback callback){
        mMediaPlayer.setRealTimeDataCallback(callback);
    }
}

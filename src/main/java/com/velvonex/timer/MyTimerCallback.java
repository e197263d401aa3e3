/*
 * Single-method callback receiving a message, a tick value and a finished flag.
 */
package com.velvonex.timer;

public interface MyTimerCallback
{
    void OnTimeTick(String msg, long tick, boolean isFinished);
}

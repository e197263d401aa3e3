package com.velvonex.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * A timer on the main thread: StartTimer arms it, and unless StopTimer comes first it calls
 * OnTimeTick count times, evenly spread over its time; the last call, when the time has run out,
 * has isFinished set. MyTimer(10000, 1) calls once, after ten seconds.
 */
public class MyTimer {

    private final long time;
    private final int count;
    private int ticks;
    private MyTimerCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticks++;
            boolean finished = ticks >= count;
            if (!finished) {
                // The next tick is posted before the callback runs, so StopTimer called from the
                // callback still cancels it. The gap is integer division: time 10000 and count 3
                // give 3333 ms, so the last tick comes at 9999.
                handler.postDelayed(this, time / count);
            }
            // Read on every tick, so the callback may be set or cleared while the timer runs.
            if (callback != null) {
                callback.OnTimeTick("MyTimer", ticks, finished);
            }
        }
    };

    public MyTimer(long time, int count) {
        this.time = time;
        this.count = count;
    }

    public void setOnTimeCallback(MyTimerCallback callback) {
        this.callback = callback;
    }

    public void StartTimer() {
        // Removing first makes a second StartTimer restart the count instead of running two
        // chains. count must be at least 1, or the division throws.
        handler.removeCallbacks(tick);
        ticks = 0;
        handler.postDelayed(tick, time / count);
    }

    public void StopTimer() {
        handler.removeCallbacks(tick);
    }
}

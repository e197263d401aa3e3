/*
 * Callback contract for reporting temperature range, palette index and rectangle changes from a
 * drawing view.
 */
package org.videolan.libvlc.media;

import android.graphics.RectF;

public  interface CEMDrawChangeCallback{
    void TempChange(float max,float min);
    void ColorIndexChange(int index);
    void RectChange(RectF rect);
}

/*
 * Lets this layout take a press only where its background image is not transparent. The background
 * must be a StateListDrawable whose current state is a BitmapDrawable; that bitmap and the view's
 * size are cached on the first down. Columns are divided by MainActivity.keyScale and rows by
 * keyScale times adjustFactor, and a pixel of 0 declines the down so other views may take it.
 */
package com.vellatia.clickarea.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.vellatia.clickarea.MainActivity;

public class MenuViewItem_header_btn extends RelativeLayout {
    private Bitmap cachedBitmap;
    private int cachedWidth = -1;
    private int cachedHeight = -1;

    public MenuViewItem_header_btn(Context context) {
        super(context);
    }

    public MenuViewItem_header_btn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuViewItem_header_btn(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            result = super.onTouchEvent(event);
        } else {
            int x = ((int) event.getX());
            int y = ((int) event.getY());
            // Filled once, on the first down, from the state current at that moment; later size or
            // state changes are not seen.
            if ((this.cachedWidth == -1) || (this.cachedHeight == -1)) {
                StateListDrawable stDr = (StateListDrawable) getBackground();
                BitmapDrawable bmpd = (BitmapDrawable) stDr.getCurrent();
                this.cachedBitmap = bmpd.getBitmap();
                this.cachedWidth = getWidth();
                this.cachedHeight = getHeight();
            }
            // The bounds come from the view's size at first press, not the bitmap's, so keyScale
            // and adjustFactor must shrink that size to fit inside the bitmap, since getPixel
            // throws for points outside it.
            if ((this.cachedBitmap == null) || (x < 0) || (y < 0) || (x >= this.cachedWidth) || (y >= this.cachedHeight)) {
                result = false;
            } else {
                // keyScale converts view pixels to bitmap pixels: with keyScale 2, a touch at (41,
                // 17) truncates to pixel (20, 8). Rows are also scaled by the header's adjustFactor.
                int pixel = this.cachedBitmap.getPixel(
                        (int) (x / MainActivity.keyScale),
                        (int) (y / (MainActivity.keyScale * MainActivity.adjustFactor)));
                if (pixel == 0) { // 如果是透明圖片 則return false, 以監聽到下一個物件
                    result = false;
                } else {
                    result = super.onTouchEvent(event);
                }
            }
        }

        return result;
    }

}

/*
 * Lets this layout take a press only where its background image is not transparent. The background
 * must be a StateListDrawable whose current state is a BitmapDrawable; that bitmap and the view's
 * size are cached on the first down. Each in-bounds down point is divided by
 * MainActivity.uiButtonScale on both axes to find the pixel, and a pixel of 0 declines the event.
 */
package com.vellatia.clickarea.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.vellatia.clickarea.MainActivity;

public class MenuViewItem_UI_btn extends RelativeLayout {
    private Bitmap cachedBitmap;
    private int cachedWidth = -1;
    private int cachedHeight = -1;

    public MenuViewItem_UI_btn(Context context) {
        super(context);
    }

    public MenuViewItem_UI_btn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuViewItem_UI_btn(Context context, AttributeSet attrs,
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
            if ((this.cachedBitmap == null) || (x < 0) || (y < 0) || (x >= this.cachedWidth) || (y >= this.cachedHeight)) {
                result = false;
            } else {
                // At a scale of 3, a touch at (10, 20) reads pixel (3, 6); the scaled point must
                // lie inside the bitmap, as getPixel throws outside it.
                int pixel = this.cachedBitmap.getPixel(
                        (int) (x / MainActivity.uiButtonScale),
                        (int) (y / MainActivity.uiButtonScale));
                // Logged before the transparency test, so it appears for every in-bounds down,
                // transparent or not.
                Log.i("MenuViewItem_UI_btn", "x= "+x+" y= "+y+"width= "+cachedWidth+" height= "+cachedHeight);
                if (pixel == 0) { // 如果是透明圖片 則return false, 以監聽到下一個物件
                    Log.i("MenuViewItem_UI_btn", ">>>點擊透明區");
                    result = false;
                } else {
                    result = super.onTouchEvent(event);
                }
            }
        }

        return result;
    }

}

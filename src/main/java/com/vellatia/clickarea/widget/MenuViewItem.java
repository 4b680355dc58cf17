/*
 * Makes a layout accept a press only where its background bitmap is not transparent. On the first
 * down it caches the bitmap of the background's current drawable and the view's size, then maps
 * each in-bounds down point into that bitmap using MainActivity's width and height ratios. Other
 * actions go straight to RelativeLayout.
 */
package com.vellatia.clickarea.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.vellatia.clickarea.MainActivity;

public class MenuViewItem extends RelativeLayout {
    private Bitmap cachedBitmap;
    private int cachedWidth = -1;
    private int cachedHeight = -1;

    public MenuViewItem(Context context) {
        super(context);
    }

    public MenuViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuViewItem(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        // Moves and ups reach this view only after it took the down.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            result = super.onTouchEvent(event);
        } else {
            int x = ((int) event.getX());
            int y = ((int) event.getY());
            // Filled once, on the first down; the background's current drawable must be a
            // BitmapDrawable, and later size or state changes are not picked up.
            if ((this.cachedWidth == -1) || (this.cachedHeight == -1)) {
                BitmapDrawable bmpd = (BitmapDrawable) getBackground().getCurrent();
                this.cachedBitmap = bmpd.getBitmap();
                this.cachedWidth = getWidth();
                this.cachedHeight = getHeight();
            }
            if ((this.cachedBitmap == null) || (x < 0) || (y < 0) || (x >= this.cachedWidth) || (y >= this.cachedHeight)) {
                result = false;
            } else {
                // With both ratios at 2, a touch at (100, 51) reads bitmap pixel (50, 25); the
                // scaled point must lie inside the bitmap, as getPixel throws outside it.
                int pixel = this.cachedBitmap.getPixel(
                        (int) (x / MainActivity.widthRatio),
                        (int) (y / MainActivity.heightRatio));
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

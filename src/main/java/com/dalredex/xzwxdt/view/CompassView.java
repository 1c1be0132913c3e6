/*
 * Draws a compass dial scaled to the smaller half-side of the view and rotated against the heading
 * given to setmDegree. When lock is set and the lock dot is enabled, it also draws a yellow dot
 * above the ring. Each setter stores its value and invalidates, so the next onDraw uses it. One
 * Paint and one Path are reused on every draw.
 */
package com.dalredex.xzwxdt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The compass dial: a ring, N/E/S/W and a red needle, turned by -degree.
 */
public class CompassView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float mDegree;
    private boolean lock;
    private boolean lockIsShow = true;

    public CompassView(Context context) {
        this(context, null);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setmDegree(float degree) {
        mDegree = degree;
        invalidate();
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
        invalidate();
    }

    public void setLockIsShow(boolean lockIsShow) {
        this.lockIsShow = lockIsShow;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.9f;
        // The radius is 90% of the smaller half-side; for example, a 200×300 view gives r = 0.9 ×
        // 100 = 90. Before layout the size is 0, so nothing is drawn.
        if (r <= 0) {
            return;
        }
        canvas.save();
        canvas.rotate(-mDegree, cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 40);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 5);
        String[] letters = {"N", "E", "S", "W"};
        for (int i = 0; i < 4; i++) {
            paint.setColor(i == 0 ? Color.RED : Color.WHITE);
            // Each letter's baseline sits 0.72 r above the centre, lowered by a third of the text
            // size so the letter looks centred. The 90° turn after each letter carries E, S and W
            // into their quarters.
            canvas.drawText(letters[i], cx, cy - r * 0.72f + paint.getTextSize() / 3, paint);
            canvas.rotate(90, cx, cy);
        }
        for (int i = 0; i < 2; i++) {
            // the north half of the needle in red, then the south half in grey
            path.reset();
            // For i = 0 the tip is 0.55 r above the centre, and for i = 1 it is below. Each
            // triangle's base is r/6 wide across the centre.
            path.moveTo(cx, cy + (i == 0 ? -r : r) * 0.55f);
            path.lineTo(cx - r / 12, cy);
            path.lineTo(cx + r / 12, cy);
            path.close();
            paint.setColor(i == 0 ? Color.RED : Color.LTGRAY);
            canvas.drawPath(path, paint);
        }
        // Restoring before drawing the lock dot keeps the dot fixed at the top, unaffected by the
        // dial's rotation.
        canvas.restore();
        if (lockIsShow && lock) {
            paint.setColor(Color.parseColor("#FED023"));
            canvas.drawCircle(cx, cy - r - r / 20, r / 20, paint);
        }
    }
}

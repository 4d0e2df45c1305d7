package app.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Drawing surface of the FingerPaint screen. Each touch starts a stroke with a dot and each move
 * adds a segment back to the previous point, in the current colour and width.
 */
public class FingerPaintView extends View {

    /** Pen colours in the order of the paint menu: white, blue, light blue, green, pink, red, yellow, black. */
    private static final int[] COLORS = {Color.WHITE, Color.BLUE, Color.CYAN, Color.GREEN,
            Color.MAGENTA, Color.RED, Color.YELLOW, Color.BLACK};

    public final List<CirclePoint> paths = new ArrayList<>();
    /** Index into the pen colours; -1 picks a random colour for each stroke. */
    public int colorIndex = 7;
    public int strokeWidth = 5;

    private final Paint paint = new Paint();
    private final Random random = new Random();
    private CirclePoint last;
    private int strokeColor;

    public FingerPaintView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private int currentColor() {
        if (colorIndex >= 0 && colorIndex < COLORS.length) {
            return COLORS[colorIndex];
        }
        return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                strokeColor = currentColor();
                last = new CirclePoint(x, y, strokeColor, strokeWidth);
                paths.add(last);
                break;
            case MotionEvent.ACTION_MOVE:
                if (last == null) {
                    strokeColor = currentColor();
                    last = new CirclePoint(x, y, strokeColor, strokeWidth);
                } else {
                    last = new LinePoint(x, y, strokeColor, last, strokeWidth);
                }
                paths.add(last);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                last = null;
                break;
            default:
                return super.onTouchEvent(event);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CirclePoint point : paths) {
            point.draw(canvas, paint);
        }
    }
}

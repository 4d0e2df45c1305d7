/*
 * Holds a fixed screen position, colour and size, and paints it as a filled dot on a Canvas.
 */
package app.helpers;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CirclePoint {

    public CirclePoint(float x, float y, int color, int border) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.radius = border;
    }

    public final float x;
    public final float y;

    public final int color;

    public final int radius;

    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        // The dot's radius is half the stored size, using integer division: size 5 draws radius 2.
        canvas.drawCircle(x, y, radius / 2, paint);
    }

    @Override
    public String toString() {
        // The size is not part of the text.
        StringBuilder sb = new StringBuilder();
        sb.append(x);
        sb.append(", ");
        sb.append(y);
        sb.append(", ");
        sb.append(color);
        return sb.toString();
    }
}

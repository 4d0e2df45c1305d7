/*
 * Draws a segment from this point to the next point, with a dot at this end, so a chain of these
 * points renders as a connected line.
 */
package app.helpers;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class LinePoint extends CirclePoint {

    public LinePoint(float x, float y, int color, CirclePoint next, int border) {
        super(x, y, color, border);
        this.next = next;
    }

    public final CirclePoint next;

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        // The stroke is as wide as the dot is across, so the dot rounds off the joint where
        // segments meet.
        paint.setStrokeWidth(radius);
        canvas.drawLine(x, y, next.x, next.y, paint);
        canvas.drawCircle(x, y, radius / 2, paint);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(x);
        sb.append(", ");
        sb.append(y);
        sb.append(", ");
        sb.append(color);
        sb.append("; N[");
        // The next point's text is nested inside, so a chain of LinePoints prints recursively to
        // its last point.
        sb.append(next.toString());
        sb.append(']');
        return sb.toString();
    }
}

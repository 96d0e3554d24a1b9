/*
 * Draws one outlined rectangle on top of its canvas when asked. A caller hands over a flag and a
 * Rect through setHaveTouch, and onDraw strokes that rectangle with a thin paint only while the
 * flag is set, drawing nothing otherwise.
 */
package dis.ccsi.hopi.cz.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class DrawingView extends View {
    
    private static String CLASS_TAG = DrawingView.class.getSimpleName();
    private Paint paint;
    private boolean haveTouch = false;
    private Rect touchArea;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(CLASS_TAG,"constructor");

        paint = new Paint(); // inicializuj a nastav properties <code>Paint</code> objektu
        paint.setColor(0xEE17DD4C);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        haveTouch = false;
    }

    /**
     * Stores the flag and rectangle without redrawing, so the new outline appears only after the
     * view is next drawn.
     */
    public void setHaveTouch(boolean val, Rect rect) {
        Log.d(CLASS_TAG,"setHaveTouch");
        haveTouch = val;
        touchArea = rect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.d(CLASS_TAG, "onDraw");
        // touchArea is read only inside this branch, so a true flag must come with a non-null Rect
        // or drawing throws.
        if (haveTouch) {
            canvas.drawRect(touchArea.left, touchArea.top, touchArea.right, touchArea.bottom, paint);
        }
    }
}

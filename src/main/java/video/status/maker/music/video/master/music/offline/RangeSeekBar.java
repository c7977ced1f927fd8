/*
 * Draws a grey track over the whole range, a pink span between the selected values and a dark
 * circle at each of them, and lets the user drag the nearer thumb. Values map linearly to x
 * positions across the width left after padding and one thumb radius at each end, so thumbs never
 * draw past the edges. Setters keep absoluteMin <= selectedMin <= selectedMax <= absoluteMax. A
 * drag reports only once, on release or cancel.
 */
package video.status.maker.music.video.master.music.offline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two draggable thumbs over an integer range. The listener hears the new values when a drag ends.
 */
public class RangeSeekBar extends View {

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in pixels: 10 dp, which is 30 px at density 3. It also sets the stroke width
     * and the view's height.
     */
    private final float radius;
    private int absoluteMin = 0, absoluteMax = 100;
    private int selectedMin = 0, selectedMax = 100;
    /** 0: no thumb is dragged, 1: the min thumb, 2: the max thumb. */
    private int pressedThumb;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    /** Sets the range and selects all of it. */
    public void setRangeValues(int min, int max) {
        absoluteMin = min;
        // A max below min is raised to min, giving an empty range: setRangeValues(50, 20) selects
        // 50 to 50.
        absoluteMax = Math.max(min, max);
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        invalidate();
    }

    public void setSelectedMinValue(int value) {
        // Clamped to [absoluteMin, selectedMax], so the min thumb cannot pass the max thumb; 120
        // with max at 80 becomes 80.
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(int value) {
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        invalidate();
    }

    public Number getSelectedMinValue() {
        return selectedMin;
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float valueToX(int value) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius;
        // An empty range puts every value at the left end instead of dividing by zero.
        float fraction = absoluteMax == absoluteMin ? 0 : (float) (value - absoluteMin) / (absoluteMax - absoluteMin);
        return getPaddingLeft() + radius + fraction * width;
    }

    private int xToValue(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius;
        float fraction = width <= 0 ? 0 : (x - getPaddingLeft() - radius) / width;
        fraction = Math.max(0, Math.min(1, fraction));
        // Touches outside the track clamp to the ends. With range 0..100 and 200 px of track, a
        // touch 50 px in gives 25.
        return Math.round(absoluteMin + fraction * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one thumb diameter plus vertical padding, unless the parent's spec forces
        // another size.
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = valueToX(selectedMin), maxX = valueToX(selectedMax);
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(valueToX(absoluteMin), y, valueToX(absoluteMax), y, paint);
        paint.setColor(Color.parseColor("#ff4081"));
        canvas.drawLine(minX, y, maxX, y, paint);
        paint.setColor(Color.parseColor("#1E2A38"));
        canvas.drawCircle(minX, y, radius, paint);
        canvas.drawCircle(maxX, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - valueToX(selectedMin)), toMax = Math.abs(x - valueToX(selectedMax));
                // When the thumbs overlap, the side of the touch decides which one moves.
                pressedThumb = toMin < toMax || (toMin == toMax && x < valueToX(selectedMin)) ? 1 : 2;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The chosen thumb jumps to the touch point at once, before any move.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports once per gesture and resets, so moveThumb ignores events until the next
                // DOWN.
                if (pressedThumb != 0) {
                    pressedThumb = 0;
                    if (listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
                    }
                }
                return true;
        }
        // Other actions, such as a second finger going down, get View's default handling.
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        if (pressedThumb == 1) {
            setSelectedMinValue(xToValue(x));
        } else if (pressedThumb == 2) {
            setSelectedMaxValue(xToValue(x));
        }
    }
}

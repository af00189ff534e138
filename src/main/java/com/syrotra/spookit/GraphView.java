/*
 * Plots a series of values as a line graph inside a square box. update copies the samples, takes a
 * start offset into them, records their minimum, their range and a slowly shrinking maximum range,
 * then requests a redraw. onDraw sizes the square from the canvas and padding, draws the box and
 * joins consecutive points, reading the samples from the offset onward with wrap-around. The
 * auto-range type picks whether the current range or the shrinking maximum scales the y axis.
 */
package com.syrotra.spookit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GraphView extends View {

    private Paint box_paint, line_paint;
    private float[] vals;
    private float y_min, range;
    /**
     * Largest range seen, rising at once and decaying toward the current range; it scales the plot
     * only when the type is AUTO_RANGE_ABS_MAX.
     */
    private float mrange = 0;

    private int pointCount;
    private int shift;
    private final int box_t = 6;
    private final int line_t = 4;
    private int paddingTop, paddingBottom, paddingLeft, paddingRight;
    private int width, height;
    private int innerSize;

    public static final int AUTO_RANGE_ABS_MAX = 0;
    public static final int AUTO_RANGE_ON_SCR_MAX = 1;

    // will default to AUTO_RANGE_ON_SCR_MAX at this point
    private int auto_range_type = AUTO_RANGE_ON_SCR_MAX;

    public GraphView(Context context) {
        super(context);
        init();
    }

    public GraphView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // Grid box Paint
        box_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        box_paint.setColor(Color.rgb(97, 97, 97));
        box_paint.setStyle(Paint.Style.STROKE);
        box_paint.setStrokeWidth(box_t);

        // Line Paint
        line_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        line_paint.setColor(Color.rgb(244, 67, 55));
        line_paint.setStyle(Paint.Style.STROKE);
        line_paint.setStrokeWidth(line_t);
    }

    public void update(float[] f, int sh)
    {
        // Cloning keeps later writes by the caller out of the plot; f must hold at least one
        // value, since vals[0] seeds the minimum and maximum.
        vals = f.clone();
        pointCount = vals.length;
        // shift must be non-negative, since convert takes (shift + i) % pointCount and a negative
        // sum would give a negative index.
        shift = sh;

        float min = vals[0];
        float max = vals[0];

        for(int i = 0; i < pointCount; i++)
        {
            if(vals[i] < min){min = vals[i];}
            if(vals[i] > max){max = vals[i];}
        }
        y_min = min;
        range = max-min;

        if(this.range > this.mrange)
        {
            this.mrange = this.range;
        }
        if(this.range < this.mrange)
        {
            // A shrinking mrange eases in at 3% of the gap per update. For example, mrange 10 and
            // range 4 make mrange 9.82, while range stays the on-screen 4.
            this.mrange = this.mrange - 0.03f*(this.mrange - this.range);
        }

        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        //find out size
        updateFields(canvas);

        //draw box
        canvas.drawLine(paddingLeft + box_t, paddingTop + box_t, paddingLeft + box_t, paddingTop + innerSize + box_t, box_paint);
        canvas.drawLine(paddingLeft + box_t, paddingTop + innerSize + box_t, paddingLeft + innerSize + box_t, paddingTop + innerSize + box_t, box_paint);
        canvas.drawLine(paddingLeft + innerSize + box_t, paddingTop + innerSize + box_t, paddingLeft + innerSize + box_t, paddingTop + box_t, box_paint);
        canvas.drawLine(paddingLeft + innerSize + box_t, paddingTop + box_t, paddingLeft + box_t, paddingTop + box_t, box_paint);

        //draw data
        if(vals != null)
        {
            // A single value draws no segment; each segment joins rotated indices, e.g. with 5
            // points and shift 3 the x positions 0..4 show vals[3], vals[4], vals[0], vals[1],
            // vals[2].
            for(int i = 0; i < pointCount-1; i++)
            {
                int j = convert(i);
                int k = convert(i+1);
                canvas.drawLine(computeX(i), computeY(j), computeX(i+1), computeY(k), line_paint);
            }
        }
    }

    /**
     * Returns the previous type; any int is stored, and any value other than AUTO_RANGE_ABS_MAX
     * scales by the on-screen range. No redraw is requested, so the change shows at the next draw.
     */
    public int setAutoRangeType(int new_type)
    {
        int old_type = this.auto_range_type;
        this.auto_range_type = new_type;
        return old_type;
    }

    private void updateFields(Canvas canvas)
    {
        paddingTop = this.getPaddingTop();
        paddingBottom = this.getPaddingBottom();
        paddingLeft = this.getPaddingLeft();
        paddingRight = this.getPaddingRight();

        width = canvas.getWidth();
        height = canvas.getHeight();

        // The plot area is the largest square that fits the padded canvas, less the box stroke on
        // both sides; e.g. a 300×200 canvas with no padding gives 200 − 12 = 188.
        innerSize = Math.min(width - (paddingLeft + paddingRight), height - (paddingTop + paddingBottom)) - 2*box_t;
    }

    private int convert(int i)
    {
        return (shift + i)%pointCount;
    }

    private float computeX(int i)
    {
        // Spreads points evenly from the left box edge to innerSize to its right; it needs at
        // least two points, which onDraw ensures by drawing only when a segment exists.
        return paddingLeft + box_t + (float)innerSize*i/(pointCount-1);
    }

    /**
     * With AUTO_RANGE_ABS_MAX the curve can use less than the full height, e.g. range 4 under an
     * mrange of 9.82 reaches only about 41% of innerSize.
     */
    private float computeY(int i)
    {
        // y_min maps to the bottom edge and y_min + range to the top edge. A range of 0 draws
        // along the bottom edge.
        return this.auto_range_type == AUTO_RANGE_ABS_MAX ?
                (box_t + innerSize + paddingTop - (mrange == 0 ? 0 : innerSize*(vals[i]-y_min)/mrange)) : // using absolute maximum
                (box_t + innerSize + paddingTop - (range == 0 ? 0 : innerSize*(vals[i]-y_min)/range)); // using on-screen maximum
    }
}

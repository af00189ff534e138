/*
 * Draws a semicircular gauge dial with a needle as a custom Android View. setLevel clamps a 0..1
 * level into the needle angle theta and asks for a redraw. onDraw then calls update_geoFields,
 * which derives radius, centre and lengths from the canvas size and padding and rebuilds the
 * needle-tip triangle from theta. After that, the background, ticks, needle and hub are drawn. All
 * geometry is recomputed on every draw, so that call must come first.
 */
package com.syrotra.spookit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GaugeView extends View {

    /**
     * Paints are created once in init and reused by every onDraw call.
     */
    private Paint bg_paint, bg_stroke, t_stroke, needle_paint, hub_paint;
    private Path needlePath;

    // field metrics
    private float centerX, centerY;
    private int width, height;
    /**
     * All lengths are fractions of radius set in update_geoFields, so the dial scales with the
     * view.
     */
    private double radius, needleLength, minorTickLength, hubRadius, tickLength;
    private int paddingTop, paddingBottom, paddingRight, paddingLeft;

    // field metrics factors
    private final double needleLengthFactor = 0.9;
    /**
     * Major ticks run from 0.95 of the radius in to 0.8 of it; minorTickFactor makes minor ticks
     * run from 0.95 to 0.85.
     */
    private final double tickInnerFactor = 0.2;
    private final double minorTickFactor = 0.15;
    private final double hubRadiusFactor = 0.4;
    /**
     * hubRadius is 0.1 of radius: it sets the strip height under the arc and the needle tail, and
     * times hubRadiusFactor gives the hub circle (0.04 of radius).
     */
    private final double hubOffsetFactor = 0.1;
    private final double needleTailFactor = 0.8;
    private final double needleLineFactor = 0.8;

    // other params
    private final double alpha = 0.17453292519943295;
    private final int majorTickCount = 10;
    private final int minorTickCount = 4;
    private final int strokeWidth = 6;
    /**
     * Needle angle in radians, kept between alpha and PI - alpha; starting at alpha shows level 0
     * until setLevel is called.
     */
    private double theta = alpha;
    /**
     * Spaces the ten major ticks evenly from alpha to PI - alpha, so the first and last ticks
     * match the needle at levels 0 and 1.
     */
    private final double tickAngleStep = (Math.PI - 2 * alpha)/(majorTickCount - 1);

    public GaugeView(Context context) {
        super(context);
        init();
    }

    public GaugeView(Context context, AttributeSet attr)
    {
        super(context, attr);
        init();
    }

    private void init()
    {
        needlePath = new Path();

        // Background fill paint
        bg_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg_paint.setColor(Color.rgb(245,245,245));
        bg_paint.setStyle(Paint.Style.FILL);

        // background stroke paint
        bg_stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg_stroke.setColor(Color.rgb(97, 97, 97));
        bg_stroke.setStyle(Paint.Style.STROKE);
        bg_stroke.setStrokeWidth(strokeWidth);

        // tick stroke paint
        t_stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        t_stroke.setColor(Color.rgb(97, 97, 97));
        t_stroke.setStyle(Paint.Style.STROKE);
        t_stroke.setStrokeWidth(4);

        // Needle Paint
        needle_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needle_paint.setColor(Color.rgb(244, 67, 55));
        needle_paint.setStyle(Paint.Style.STROKE);
        needle_paint.setStrokeWidth(8);

        // Hub Paint
        hub_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hub_paint.setColor(Color.rgb(244,67,55));
        hub_paint.setStyle(Paint.Style.FILL);
    }

    public void setLevel(double vol)
    {
        // Clamps out-of-range input, e.g. 1.7 becomes 1 and -0.2 becomes 0.
        if(vol > 1) vol = 1;
        vol = (vol < 0) ? 0 : vol;
        // Maps the level linearly onto the sweep; 0.5 gives PI/2, which points the needle straight
        // up because onDraw uses the direction (-cos, -sin) and screen y grows downward.
        this.theta = alpha + (Math.PI - 2*alpha)*vol;
        // Only schedules a redraw; the needle triangle is rebuilt from theta in the next onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // update field metrics
        update_geoFields(canvas);

        // These rects read radius and padding set by update_geoFields just above, so that call
        // must stay first.
        RectF working_rect = getDims(canvas);
        // Insets the box by half the stroke (integer 6/2 = 3) so the outline stays inside the
        // square.
        RectF dr_rect = subRect(working_rect, strokeWidth);

        // Draw Background
        canvas.drawArc(dr_rect, 180, 180, true, bg_paint);
        // Strip below the arc's chord, from 0.99 of the radius down to radius + hubRadius; it
        // overlaps the half-disc slightly so no gap shows between the fills.
        canvas.drawRect(paddingLeft, paddingTop + (float)(0.99*radius), paddingLeft + 2*(float)radius, paddingTop + (float)(radius+hubRadius), bg_paint);

        // Draw Background Stroke
        canvas.drawArc(dr_rect, 180, 180, false, bg_stroke);
        // Side lines sit 3 px in, matching the subRect inset, and with the bottom line they close
        // the outline around the strip.
        canvas.drawLine(3 + paddingLeft, paddingTop + (float)radius, 3 + paddingLeft, paddingTop + (float)(radius+hubRadius), bg_stroke);
        canvas.drawLine(paddingLeft, paddingTop + (float)(radius+hubRadius), paddingLeft + (float)(2 * radius), paddingTop + (float)(radius + hubRadius), bg_stroke);
        canvas.drawLine(-3 + paddingLeft + (float)(2 * radius), paddingTop + (float)radius, -3 + paddingLeft + (float)(2 * radius), paddingTop + (float)(radius + hubRadius), bg_stroke);

        // Draw Ticks + Sub-Ticks
        for(int i = 0; i < majorTickCount; i++)
        {
            // With the (-cos, -sin) direction, i = 0 lies at the left end and i = 9 at the right.
            double tickAngle = alpha + i*tickAngleStep;
            double tx = -Math.cos(tickAngle);
            double ty = -Math.sin(tickAngle);
            canvas.drawLine(centerX + (float)((radius-tickLength)*tx), centerY + (float)((radius-tickLength)*ty), centerX + (float)((radius)*0.95*tx), centerY + (float)((radius)*0.95*ty), t_stroke);

            // Each gap of tickAngleStep is split into five, giving four minor ticks; none follow
            // the last major tick, so 10 + 9*4 = 46 lines are drawn.
            if(i != majorTickCount - 1)
            {
                double minorTickAngleStep = tickAngleStep / (minorTickCount+1);
                for(int j = 1; j <= minorTickCount; j++)
                {
                    double minorTickAngle = tickAngle + j*minorTickAngleStep;
                    double mtx = -Math.cos(minorTickAngle);
                    double mty = -Math.sin(minorTickAngle);
                    canvas.drawLine(centerX + (float)((radius-minorTickLength)*mtx), centerY + (float)((radius-minorTickLength)*mty), centerX + (float)((radius)*0.95*mtx), centerY + (float)((radius)*0.95*mty), t_stroke);
                }
            }
        }

        // Draw Needle and Hub
        double nx = -Math.cos(theta);
        double ny = -Math.sin(theta);
        // The shaft runs from a tail 0.8 of hubRadius behind the centre out to 0.8 of
        // needleLength, where the needlePath triangle continues to the tip.
        canvas.drawLine(centerX - (float)(hubRadius*needleTailFactor*nx), centerY - (float)(hubRadius*needleTailFactor*ny), centerX + (float)(needleLineFactor*needleLength*nx), centerY + (float)(needleLineFactor*needleLength*ny), needle_paint);
        canvas.drawPath(needlePath, hub_paint);
        // Drawn last so the hub covers where the shaft crosses the centre.
        canvas.drawCircle(centerX, centerY, (float)(hubRadiusFactor*hubRadius), hub_paint);

    }

    private RectF getDims(Canvas canvas)
    {
        // Square box of the full circle, side 2*radius, at the padded top-left; drawArc uses only
        // its upper half.
        return new RectF(paddingLeft, paddingTop, paddingLeft + (float)(2*radius), paddingTop + (float)(2*radius));
    }

    private RectF shrinkRect(RectF r_in, float f)
    {
        // f is the total fraction removed, half per side; f = 0.2 on a 100-wide rect moves each
        // side in by 10.
        float w_adj = 0.5f*r_in.width()*f;
        float h_adj = 0.5f*r_in.height()*f;
        return new RectF(r_in.left + w_adj, r_in.top + h_adj, r_in.right - w_adj, r_in.bottom - h_adj);
    }

    private RectF subRect(RectF r_in, int sub)
    {
        return new RectF(r_in.left + sub/2, r_in.top + sub/2, r_in.right - sub/2, r_in.bottom - sub/2);
    }

    private void update_geoFields(Canvas canvas)
    {
        paddingTop = this.getPaddingTop();
        paddingBottom = this.getPaddingBottom();
        paddingLeft = this.getPaddingLeft();
        paddingRight = this.getPaddingRight();

        width = canvas.getWidth();
        height = canvas.getHeight();

        // Height is divided by 1.1 because the drawing is the half-circle plus a 0.1*radius strip;
        // a 400x200 canvas without padding gives min(200, 181.8) = 181.8.
        radius = Math.min((width - (paddingLeft + paddingRight)) / 2.0, (height - (paddingTop + paddingBottom)) / 1.1);

        hubRadius = hubOffsetFactor * radius;
        tickLength = tickInnerFactor * radius;
        needleLength = needleLengthFactor * radius;
        minorTickLength = minorTickFactor * radius;

        centerX = (float)(paddingLeft + radius);
        // The centre is the middle of the half-circle's flat edge.
        centerY = (float)(paddingTop + radius);

        double halfPi = Math.PI / 2;
        // Base point of the tip triangle, relative to the centre, at the shaft's end.
        float lineEndX = -(float)(needleLength * needleLineFactor * Math.cos(theta));
        float lineEndY = -(float)(needleLength * needleLineFactor * Math.sin(theta));

        // Reset each draw so the previous triangle is not kept alongside the new one.
        needlePath.reset();
        // The triangle's base is two points 4 px either side of the needle at 0.8*needleLength,
        // offset perpendicular via halfPi - theta. Its apex is at needleLength.
        needlePath.moveTo(centerX + lineEndX - (float)(4 * Math.cos(halfPi - theta)), centerY + lineEndY + (float)(4 * Math.sin(halfPi - theta)));
        needlePath.lineTo(centerX + lineEndX + (float)(4 * Math.cos(halfPi - theta)), centerY + lineEndY - (float)(4 * Math.sin(halfPi - theta)));
        needlePath.lineTo(centerX - (float)(needleLength * Math.cos(theta)), centerY - (float)(needleLength * Math.sin(theta)));
        needlePath.close();

    }
}

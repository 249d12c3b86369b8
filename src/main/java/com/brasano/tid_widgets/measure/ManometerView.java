/*
 * Draws a pressure dial as a 270-degree scale that runs clockwise from minValue at the lower left,
 * over the top, to maxValue at the lower right. The dial has labelled unit ticks, finer ticks
 * between them, coloured zones and a needle that points at the current pressure. XML attributes or
 * the setters set the range, and clampRange widens it until the span divides evenly into integer
 * labels. A ManometerAdapter supplies bounds and optional nominal, warn and alert levels:
 * setAdapter derives the displayed range from them, and draw reads them again to colour the zones.
 * Every setter ends with invalidate, so draw recomputes all geometry from the current size and
 * fields.
 */
package com.brasano.tid_widgets.measure;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;

import com.brasano.tid_widgets.R;
import com.brasano.tid_widgets.WidgetUtils;

import java.util.Locale;

public class ManometerView extends View {

    private ManometerAdapter adapter;

    private Paint needlePaint;
    private Paint unitGradPaint;
    private Paint precisionGradPaint;
    private Paint graduationTextPaint;
    private Paint pressureTextPaint;
    private Paint centerPaint;
    private Paint extCirclePaint;
    private Paint extCircleShadowPaint;

    private float graduationTextSize;

    /**
     * Distance of the label centres from the dial centre, as a fraction of radius.
     */
    private float scalesMarginRatio;

    private float unitGradHeight;
    private float uniGradWidth;
    private float precisionGradHeight;
    private float precisionGradWidth;

    private int needleColor = ContextCompat.getColor(getContext(), R.color.manometer_needle);
    private float needleBaseWidth;
    private float pressureTextSize;
    private double pressure;

    private int unitGraduationColor = ContextCompat.getColor(getContext(), R.color.manometer_unit_graduation);
    private int scaleGraduationColor = ContextCompat.getColor(getContext(), R.color.manometer_scale_graduation);
    private int extCircleColor = ContextCompat.getColor(getContext(), R.color.manometer_ext_circle);
    private int extCircleShadowColor = ContextCompat.getColor(getContext(), R.color.manometer_ext_circle_shadow);

    /**
     * Multiplied by screen density in drawZone to give the zone stroke width in pixels.
     */
    private float zoneStrokeWidthRatio = 13.0F;

    private int goodColor;
    private int warnColor;
    private int alertColor;

    private int minValue;
    private int maxValue;
    /**
     * maxGraduation is the requested upper limit on labelled intervals. graduationCount is the
     * number actually drawn, which clampRange sets to at most the value span.
     */
    private int maxGraduation = 8;
    private int graduationCount = maxGraduation;
    /**
     * Number of sub-intervals per graduation, so precision - 1 minor ticks lie between two
     * labelled ticks.
     */
    private int precision;
    /**
     * Recomputed on every draw as half the width minus 20 px.
     */
    private int radius;
    /**
     * Inset of the zone arc from the dial radius, added to a fixed 20 px horizontally.
     */
    private float padding = WidgetUtils.dpToPx(getContext(), 32);
    /**
     * Vertical scale applied to the radius for the zone arc, used only in drawZone.
     */
    private float arcScale = 1.0F;
    private float density;
    private ValueAnimator animator;

    public ManometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;

        animator = new ValueAnimator();
        animator.setInterpolator(new AnticipateOvershootInterpolator());


        // The defaults give a 0..4 range with at most 8 graduations. clampRange runs straight
        // after the range attributes are read. If reading throws, the exception is only logged and
        // the fields not yet read keep their initial values.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.manometer, 0, 0);
        try {
            this.minValue = attributes.getInt(R.styleable.manometer_min, 0);
            this.maxValue = attributes.getInt(R.styleable.manometer_max, 4);
            this.maxGraduation = attributes.getInt(R.styleable.manometer_maxGrad, 8);
            clampRange();
            this.precision = attributes.getInt(R.styleable.manometer_precision, 5);
            float temp = 0.8F;
            this.scalesMarginRatio = attributes.getFloat(R.styleable.manometer_scales_values_margin_ratio, temp);
            this.pressure = attributes.getFloat(R.styleable.manometer_pressure, 0.0F);
            this.goodColor = attributes.getColor(R.styleable.manometer_zone_good_color, ContextCompat.getColor(context, R.color.default_green_color));
            this.warnColor = attributes.getColor(R.styleable.manometer_zone_warn_color, ContextCompat.getColor(context, R.color.default_warn_color));
            this.alertColor = attributes.getColor(R.styleable.manometer_zone_alert_color, ContextCompat.getColor(context, R.color.default_error_color));
            this.unitGradHeight = attributes.getDimension(R.styleable.manometer_unit_grad_height, WidgetUtils.dpToPx(context, 14));
            this.uniGradWidth = attributes.getDimension(R.styleable.manometer_unit_grad_width, WidgetUtils.dpToPx(context, 1));
            this.precisionGradHeight = attributes.getDimension(R.styleable.manometer_precision_grad_height, WidgetUtils.dpToPx(context, 10));
            this.precisionGradWidth = attributes.getDimension(R.styleable.manometer_precision_grad_width, WidgetUtils.dpToPx(context, 1));
            this.needleBaseWidth = attributes.getDimension(R.styleable.manometer_needle_base_width, WidgetUtils.dpToPx(context, 3));
            this.pressureTextSize = attributes.getDimension(R.styleable.manometer_pressure_textSize, WidgetUtils.spToPx(context, 16));
            this.graduationTextSize = attributes.getDimension(R.styleable.manometer_graduation_textSize, WidgetUtils.spToPx(context, 12));
        } catch (Exception exception) {
            Log.e(ManometerView.class.getSimpleName(), "An error occur during xml attributes parsing", exception);
        } finally {
            attributes.recycle();
        }
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. The two outer circles get their stroke widths in draw,
        // because those depend on the view height.
        this.extCirclePaint = new Paint(1);
        this.extCirclePaint.setColor(extCircleColor);
        this.extCirclePaint.setStyle(Paint.Style.STROKE);

        this.extCircleShadowPaint = new Paint(1);
        this.extCircleShadowPaint.setColor(extCircleShadowColor);
        this.extCircleShadowPaint.setStyle(Paint.Style.STROKE);

        this.needlePaint = new Paint(1);
        this.needlePaint.setColor(needleColor);
        this.needlePaint.setStyle(Paint.Style.FILL);

        this.unitGradPaint = new Paint(1);
        this.unitGradPaint.setColor(unitGraduationColor);
        this.unitGradPaint.setStyle(Paint.Style.STROKE);
        this.unitGradPaint.setStrokeWidth(uniGradWidth);

        this.precisionGradPaint = new Paint(1);
        this.precisionGradPaint.setColor(scaleGraduationColor);
        this.precisionGradPaint.setStyle(Paint.Style.STROKE);
        this.precisionGradPaint.setStrokeWidth(precisionGradWidth);

        this.graduationTextPaint = new Paint(1);
        this.graduationTextPaint.setColor(unitGraduationColor);
        this.graduationTextPaint.setTextSize(graduationTextSize);
        this.graduationTextPaint.setTextAlign(Paint.Align.CENTER);

        this.pressureTextPaint = new Paint(1);
        this.pressureTextPaint.setStyle(Paint.Style.FILL);
        this.pressureTextPaint.setTextSize(pressureTextSize);
        this.pressureTextPaint.setTextAlign(Paint.Align.CENTER);
        this.pressureTextPaint.setColor(Color.BLACK);

        this.centerPaint = new Paint(1);
        this.centerPaint.setStyle(Paint.Style.FILL);
        this.centerPaint.setColor(Color.WHITE);
    }

    /**
     * Maps a value linearly onto canvas angles, where 0 degrees is 3 o'clock and angles grow
     * clockwise: minValue gives 135 (lower left) and maxValue gives 405 (lower right). With range
     * 0..4, value 2 gives 2 * 270 / 4 + 135 = 270, straight up. Because value is a double, the
     * division is not truncated.
     */
    private float valueToAngle(double value) {
        int angleSpan = 270;
        int angleOffset = 135;
        int valuesSpan = maxValue - minValue;
        return (float) ((value - minValue) * angleSpan / valuesSpan + angleOffset);
    }


    /**
     * Rotates the path in place about the view centre and returns the same object, so callers that
     * keep rotating one path add up the angles. A positive angle turns clockwise on screen.
     */
    private Path rotatePath(Path path, float angle) {
        RectF bounds = new RectF();
        Matrix matrix = new Matrix();

        path.computeBounds(bounds, true);
        matrix.postRotate(angle, getWidth()/2, getHeight()/2);
        path.transform(matrix);

        return path;
    }

    /**
     * For not to display decimal number, we adapt the number of graduation around the dial
     */
    private void clampRange() {
        int valuesSpan = this.maxValue - this.minValue;
        // An empty range is widened by one so that the divisions below never work on a span of 0.
        if (valuesSpan == 0) {
            this.maxValue += 1;
            valuesSpan = 1;
        }
        this.graduationCount = this.maxGraduation;
        // More intervals than whole units would need fractional labels, so the count is capped at
        // the span; for example, 0..4 with 8 gives 4.
        if (this.graduationCount > valuesSpan) {
            this.graduationCount = valuesSpan;
        }
        // When the span is not a multiple of graduationCount, it grows to the next multiple,
        // factor. Half of the extra, rounded up, is taken off minValue. Example: 0..10 with 8
        // graduations gives remainder 2, factor 16 and half-extra 3. minValue -3 is raised to 0
        // and maxValue becomes 16, so labels step by 2. Starting from 5..15, the same steps give
        // 2..18.
        if (valuesSpan % this.graduationCount != 0) {
            double integerDiv = valuesSpan % this.graduationCount;
            double factor = (this.graduationCount - integerDiv + valuesSpan);
            double newValuesSpan = factor - valuesSpan;
            newValuesSpan /= 2.0D;
            this.minValue -= (int) Math.ceil(newValuesSpan);
            this.minValue = this.minValue < 0 ? 0 : this.minValue;
            // maxValue is set from the already clamped minValue, so any part of the extension that
            // would fall below 0 is moved to the top.
            this.maxValue = this.minValue + (int) factor;
        }
    }

    /**
     * Both tick templates are vertical segments at the top centre that start at top and run
     * outward. They are then turned -135 degrees to the minValue position.
     */
    private void drawGraduations(Canvas canvas, float radius, float top) {


        Path unitGrad = new Path();
        unitGrad.moveTo(getWidth()/2, top);
        unitGrad.lineTo(getWidth()/2, top - unitGradHeight);

        Path scalesGrad = new Path();
        scalesGrad.moveTo(getWidth()/2, top);
        scalesGrad.lineTo(getWidth()/2, top - precisionGradHeight);

        // rotatePath mutates unitGrad here, so the loop starts from the minValue angle.
        canvas.drawPath(rotatePath(unitGrad, -135.0F), this.unitGradPaint);
        Path r_scalesGrad = rotatePath(scalesGrad, -135.0F);


        // Integer division, which clampRange keeps exact: a span of 16 over 8 graduations gives 2.
        int step = (maxValue - minValue) / graduationCount;
        float angleStep = 270.0F / graduationCount;

        for (int i = 0; i <= graduationCount; i++) {
            canvas.drawPath(unitGrad, this.unitGradPaint);

            float dx, dy;
            // Each label is centred on a circle of radius * scalesMarginRatio at the same angle as
            // its tick; for i = 0 that angle is 135 degrees, the lower left.
            dx = (float) (Math.cos(Math.toRadians(135.0F) + i * Math.toRadians(angleStep)) * (radius * this.scalesMarginRatio));
            dx += getWidth()/2;
            dy = (float) (Math.sin(Math.toRadians(135.0F) + i * Math.toRadians(angleStep)) * (radius * this.scalesMarginRatio));
            dy += getHeight()/2;
            String value = String.format(Locale.getDefault(), "%d", new Object[]{Integer.valueOf(minValue + i * step)});
            drawAlignedText(canvas, dx, dy, value, this.graduationTextPaint, Paint.Align.CENTER, VerticalAlignment.CENTER);

            // Advances the same path to the next graduation, so each draw depends on all the
            // earlier rotations.
            rotatePath(unitGrad, angleStep);
        }

        // Minor ticks walk the whole scale in steps of angleStep / precision. They skip index 0
        // and every multiple of precision, where a unit tick already sits. For example, 4
        // graduations at precision 5 give 20 positions and 16 drawn ticks.
        int subGraduationCount = graduationCount * precision;

        for (int i = 0; i < subGraduationCount; i++) {
            if (i != 0 && i % precision != 0) {
                canvas.drawPath(r_scalesGrad, this.precisionGradPaint);
            }
            r_scalesGrad = rotatePath(r_scalesGrad, angleStep / precision);
        }
    }

    /**
     * Both ends are clamped to the displayed range, and a zone that ends below minValue is
     * skipped. The arc rectangle is the dial circle shrunk by padding, with its height scaled by
     * arcScale. A new Paint is built on each call.
     */
    private void drawZone(Canvas canvas, float start, float end, int color) {
        if (end < this.minValue) {
            return;
        }

        if (start < this.minValue) {
            start = this.minValue;
        }
        if (end > this.maxValue) {
            end = this.maxValue;
        }
        Paint mPaint = new Paint(1);
        mPaint.setStrokeWidth(density * zoneStrokeWidthRatio);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);

        RectF arcRect = new RectF(this.padding + 20.0F, getHeight() / 2.0F - this.arcScale * this.radius + this.padding, getWidth() - 20.0F - this.padding, getHeight() / 2.0F + this.arcScale * this.radius - this.padding);

        float angleStart = valueToAngle(start);
        float angleStop = valueToAngle(end);

        canvas.drawArc(arcRect, angleStart, angleStop - angleStart, false, mPaint);
    }

    /**
     * getTextBounds measures relative to the baseline, so bounds.top is negative; subtracting it
     * moves the baseline down until the top of the text sits at y. CENTER then lifts the text by
     * half its height, and BOTTOM puts the bottom of the bounds at y. BASELINE has no case, so y
     * is used as the baseline.
     */
    private static void drawAlignedText(Canvas canvas, float x, float y, String text, Paint paint, Paint.Align align, int verticalAlignment) {
        paint.setTextAlign(align);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        switch (verticalAlignment) {
            case VerticalAlignment.TOP:
                y -= bounds.top;
                break;
            case VerticalAlignment.CENTER:
                y -= bounds.top;
                y -= bounds.height() / 2;
                break;
            case VerticalAlignment.BOTTOM:
                y -= bounds.top + bounds.height();
        }
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // The rim stroke widths scale with height and density, while radius depends only on the
        // width and leaves 20 px on each side.
        this.extCirclePaint.setStrokeWidth(getHeight() * 0.003F * this.density);
        this.extCircleShadowPaint.setStrokeWidth(getHeight() * 0.008F * this.density);
        this.radius = getWidth() / 2 - 20;

        canvas.drawCircle(getWidth()/2, getHeight()/2, radius, centerPaint);

        canvas.drawCircle(getWidth()/2, getHeight()/2, radius, extCirclePaint);
        canvas.drawCircle(getWidth()/2, getHeight()/2, radius, extCircleShadowPaint);

        // Only top and bottom are used: top anchors the ticks and bottom places the pressure text.
        RectF arcRect = new RectF(this.padding + 20.0F, getHeight() / 2 - this.radius + this.padding, getWidth() - 20.0F - this.padding, getHeight() / 2 + this.radius - this.padding);

        drawGraduations(canvas, this.radius, arcRect.top);

        if (adapter != null) {
            float upperValue = this.adapter.getUpperBound();
            float lowerValue = this.adapter.getLowerBound();
            Float alertLevel = this.adapter.getAlertLevel();
            Float warnLevel = this.adapter.getWarnLevel();
            // Zones are layered: alert covers the whole scale, warn is drawn over it, and good is
            // drawn last. Example with lower 2, upper 3, warn 2.2 and alert 2.8: alert shows
            // outside 2..3, warn on 2..2.2 and 2.8..3, and good on 2.2..2.8. If only warn is set,
            // warn spans lower to warn and good spans warn to upper. If neither level is set, the
            // warn range stays 0..0.
            float warnStart = 0.0F;
            float warnStop = 0.0F;
            if (warnLevel != null) {
                warnStart = lowerValue;
            } else if (alertLevel != null) {
                warnStart = alertLevel.floatValue();
            }
            if (alertLevel != null) {
                warnStop = upperValue;
            } else if (warnLevel != null) {
                warnStop = warnLevel.floatValue();
            }
            drawZone(canvas, minValue, maxValue, this.alertColor);
            drawZone(canvas, warnStart, warnStop, this.warnColor);
            drawZone(canvas, warnLevel != null ? warnLevel.floatValue() : lowerValue, alertLevel != null ? alertLevel.floatValue() : upperValue, this.goodColor);
        } else {
            // Without an adapter, the whole scale is the good colour.
            drawZone(canvas, minValue, maxValue, this.goodColor);
        }

        canvas.drawCircle(getWidth()/2, getHeight()/2, 0.03F * radius * density, needlePaint);

        // A thin triangle with its base across the centre and its tip 0.8 radius straight up,
        // later turned -135 degrees so that it points at minValue.
        Path needle = new Path();
        needle.setFillType(Path.FillType.WINDING);
        needle.moveTo(getWidth()/2 - needleBaseWidth/2.0F, getHeight()/2);
        needle.lineTo(getWidth()/2, getHeight()/2 - radius * .8F);
        needle.lineTo(getWidth()/2 + needleBaseWidth/2.0F, getHeight()/2);
        needle.close();

        needle = rotatePath(needle, -135.0F);
        float angle;
        // Out-of-range pressure pins the needle at one end. Otherwise the extra turn is (pressure
        // - minValue) * 270 / span; for example, 2 on 0..4 gives 135, so the needle points up.
        if (pressure < minValue) {
            angle = 0.0F;
        } else if (pressure > maxValue) {
            angle = 270.0F;
        } else {
            angle = valueToAngle(pressure) - 135.0F;
        }

        RectF bounds = new RectF();
        Matrix matrix = new Matrix();

        needle.computeBounds(bounds, true);
        matrix.postRotate(angle, getWidth()/2, getHeight()/2);
        needle.transform(matrix);

        canvas.drawPath(needle, needlePaint);

        // The exact pressure, even when the needle is pinned, is printed with two decimals in the
        // default locale and centred on the bottom of the arc rectangle.
        drawAlignedText(canvas, getWidth() / 2, arcRect.bottom, String.format(Locale.getDefault(), "%.2f", new Object[]{Double.valueOf(this.pressure)}), this.pressureTextPaint, Paint.Align.CENTER, VerticalAlignment.CENTER);
    }

    public int getMaxGraduation() {
        return maxGraduation;
    }

    public int getMaxValue() {
        return this.maxValue;
    }

    public int getMinValue() {
        return this.minValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both dimensions resolve against the same minimum of 100 dp plus horizontal padding, so
        // with unspecified constraints the view is square.
        int minWidth = getPaddingLeft() + getPaddingRight() + WidgetUtils.dpToPx(getContext(), 100);

        int w = resolveSizeAndState(minWidth, widthMeasureSpec, 1);

        int h = resolveSizeAndState(minWidth, heightMeasureSpec, 0);

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        setMeasuredDimension(w, h);
    }

    /**
     * Derives the range so that the bounds sit inside the scale with room on either side. With a
     * nominal value, the room below is nominal - lower and the room above is upper - nominal, each
     * at least 1, and maxValue is rounded up. Without one, both sides use upper - lower and the
     * casts truncate. Example: lower 2, nominal 2.5, upper 3 gives range 1..4, which clampRange
     * keeps as 3 graduations. A null adapter keeps the current range but still runs clampRange.
     */
    public void setAdapter(ManometerAdapter newAdapter) {
        this.adapter = newAdapter;
        if (this.adapter != null) {
            Float nominalValue = this.adapter.getNominalValue();
            float lowerBound = this.adapter.getLowerBound();
            float upperBound = this.adapter.getUpperBound();
            if (nominalValue != null) {
                if (nominalValue - lowerBound < 1.0F) {
                    this.minValue = (int) (lowerBound - 1.0D);
                } else {
                    this.minValue = (int) (lowerBound - (double) (nominalValue - lowerBound));
                }
                if (this.minValue < 0) {
                    this.minValue = 0;
                }
                if (upperBound - nominalValue < 1.0F) {
                    this.maxValue = (int) Math.ceil(upperBound + 1.0D);
                } else {
                    this.maxValue = (int) Math.ceil(upperBound + (double) (upperBound - nominalValue));
                }
            } else {
                float gap = upperBound - lowerBound;
                this.minValue = (int) (lowerBound - gap);
                this.minValue = this.minValue < 0 ? 0 : this.minValue;
                this.maxValue = (int) (upperBound + gap);
            }
        }
        clampRange();
        invalidate();
    }

    public void setMaxGraduation(int maxGraduation) {
        // graduationCount is only recomputed by clampRange, so a new maximum takes effect on the
        // next setMinValue, setMaxValue or setAdapter call.
        this.maxGraduation = maxGraduation;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        clampRange();
        invalidate();
    }

    public void setMinValue(int minValue) {
        // Negative values become 0. clampRange runs when the range is not empty.
        this.minValue = minValue < 0 ? 0 : minValue;
        if (this.maxValue > this.minValue) {
            clampRange();
        }
        invalidate();
    }

    /**
     * Any value is stored; the needle limits are applied only when drawing.
     */
    public void setPressure(double pressure) {
        this.pressure = pressure;
        invalidate();
    }

    /**
     * Vertical alignment of a text relative to the given y coordinate.
     */
    public static final class VerticalAlignment {
        public static final int TOP = 1;
        public static final int CENTER = 2;
        public static final int BASELINE = 3;
        public static final int BOTTOM = 4;
        private static final int[] VALUES = new int[]{TOP, CENTER, BASELINE, BOTTOM};

        /**
         * Returns a copy so that callers cannot change VALUES.
         */
        public static int[] values() {
            return VALUES.clone();
        }

        protected VerticalAlignment() {
        }
    }

    /**
     * Supplies the bounds that setAdapter uses for the range and that draw uses for the zones. A
     * null warn level makes the good zone start at the lower bound, and a null alert level makes
     * it end at the upper bound.
     */
    public static abstract class ManometerAdapter {
        @Nullable
        public abstract Float getAlertLevel();

        @Nullable
        public abstract Float getNominalValue();

        public abstract float getLowerBound();

        public abstract float getUpperBound();

        @Nullable
        public abstract Float getWarnLevel();
    }
}

/*
 * Draws a line chart on a custom View. LineBuilder collects lines of Unit points and a colour
 * array for each line, and build hands both lists to the view. onDraw then lays out the axes, the
 * y labels, the x labels and one polyline per line. The y scale runs from zero to the largest
 * value over all lines. The x axis gets one slot per point of the longest line, and that line's
 * labels are used for every line.
 */
package tech.ralvevan.suitlines;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：x、y 轴，y 轴上 countOfY 个刻度，x 轴下每个点的标签，每条线一条折线。
 * XML attributes (declared in res/values/attrs_suitlines.xml): xySize, the text size of the axis
 * labels; xyColor, the colour of axes and labels; countOfY, the number of y steps. The other
 * attributes of the styleable are accepted and not used.
 */
public class SuitLines extends View {

    /**
     * One list of points per line. Index j here pairs with index j in mColors when onDraw draws.
     */
    private List<List<Unit>> mLines = new ArrayList<>();
    /**
     * One colour array per line: one entry means a solid colour, more than one means a
     * left-to-right gradient.
     */
    private List<int[]> mColors = new ArrayList<>();

    /**
     * Draws the axes and all axis text. Its text size also sets the margins around the plot area.
     */
    private Paint mXyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * onDraw divides by this, so the y axis gets mCountOfY + 1 labels. For example, 4 gives labels
     * at 0, 1/4, 1/2 and 3/4 of the maximum, and at the maximum itself.
     */
    private int mCountOfY;

    public SuitLines(Context context) {
        this(context, null);
    }

    public SuitLines(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuitLines(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default label size is 10sp, converted to pixels for the current display.
        float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.suitlines, defStyleAttr, 0);
        mXyPaint.setTextSize(a.getDimension(R.styleable.suitlines_xySize, defaultSize));
        mXyPaint.setColor(a.getColor(R.styleable.suitlines_xyColor, Color.GRAY));
        mCountOfY = a.getInt(R.styleable.suitlines_countOfY, 4);
        // The values have already been copied into the paints and mCountOfY, so the TypedArray can
        // be recycled here.
        a.recycle();
        // STROKE outlines the polyline instead of filling under it, and it also makes the point
        // circles rings.
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    /**
     * 换上新的线并重画
     */
    private void feed(List<List<Unit>> lines, List<int[]> colors) {
        // The builder's lists are kept by reference, not copied.
        mLines = lines;
        mColors = colors;
        // invalidate only schedules onDraw; nothing is drawn here.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = mXyPaint.getTextSize();
        // The left margin leaves room for y labels about four digits wide. The right, top and
        // bottom margins are multiples of the text size, and the bottom one holds the x labels.
        float left = getPaddingLeft() + mXyPaint.measureText("0000");
        float right = getWidth() - getPaddingRight() - textHeight;
        float top = getPaddingTop() + textHeight;
        float bottom = getHeight() - getPaddingBottom() - textHeight * 2;

        // 点数和最大值
        int count = 0;
        // max starts at 0, so negative values never raise it.
        float max = 0;
        List<Unit> labels = new ArrayList<>();
        for (List<Unit> line : mLines) {
            // The longest line sets the slot count and supplies the x labels. On a tie the first
            // such line is kept, because only a strictly larger size replaces it.
            if (line.size() > count) {
                count = line.size();
                labels = line;
            }
            for (Unit unit : line) {
                max = Math.max(max, unit.getValue());
            }
        }
        // If no value is positive, max becomes 1, so the value/max scaling below never divides by
        // zero.
        if (max <= 0) {
            max = 1;
        }

        // 坐标轴和 y 刻度
        canvas.drawLine(left, top, left, bottom, mXyPaint);
        canvas.drawLine(left, bottom, right, bottom, mXyPaint);
        mXyPaint.setTextAlign(Paint.Align.RIGHT);
        // Example: max 90 and mCountOfY 4 give labels 0, 22.5, 45, 67.5 and 90 from bottom to top.
        // Adding textHeight/3 roughly centres each label on its tick height.
        for (int i = 0; i <= mCountOfY; i++) {
            float y = bottom - (bottom - top) * i / mCountOfY;
            canvas.drawText(formatValue(max * i / mCountOfY), left - 4, y + textHeight / 3, mXyPaint);
        }
        // With no points, only the axes and y labels are drawn.
        if (count == 0) {
            return;
        }

        // x 标签：每个点占一格，标签太挤时隔几个画一个
        float slot = (right - left) / count;
        // every is how many slots one label about three digits wide needs, rounded up. Example:
        // slot 20 px and label 45 px give ceil(2.25) = 3, so labels are drawn at i = 0, 3, 6 and
        // so on.
        int every = Math.max(1, (int) Math.ceil(mXyPaint.measureText("000") / slot));
        mXyPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i += every) {
            // labels is the longest line, so it has an entry for every i below count.
            canvas.drawText(labels.get(i).getXLabel(), left + slot * (i + 0.5f), bottom + textHeight * 1.5f, mXyPaint);
        }

        // 折线
        for (int j = 0; j < mLines.size(); j++) {
            List<Unit> line = mLines.get(j);
            // colors[0] sets the solid colour. With two or more colours, a horizontal gradient
            // across the plot width becomes the shader instead. A single colour clears any shader
            // left by the previous line.
            int[] colors = mColors.get(j);
            mLinePaint.setColor(colors[0]);
            mLinePaint.setShader(colors.length > 1 ? new LinearGradient(left, 0, right, 0, colors, null, Shader.TileMode.CLAMP) : null);
            Path path = new Path();
            for (int i = 0; i < line.size(); i++) {
                // Point i sits in the middle of slot i, under its x label. y maps value/max onto
                // the plot height: for example, value 45 with max 90 lands halfway between bottom
                // and top.
                float x = left + slot * (i + 0.5f);
                float y = bottom - (bottom - top) * line.get(i).getValue() / max;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                // Each point also gets a circle whose radius equals the stroke width.
                canvas.drawCircle(x, y, mLinePaint.getStrokeWidth(), mLinePaint);
            }
            canvas.drawPath(path, mLinePaint);
        }
    }

    private String formatValue(float value) {
        // Whole numbers print without decimals, so 45.0 gives "45". Other values get one decimal,
        // so 22.5 stays "22.5" and 33.333 gives "33.3".
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }

    /**
     * 收集各条线和它们的颜色，build 时一次交给图表
     */
    public static class LineBuilder {

        /**
         * Parallel lists: add appends to both, so index j always pairs a line with its colours.
         */
        private List<List<Unit>> lines = new ArrayList<>();
        private List<int[]> colors = new ArrayList<>();

        /**
         * 加一条线。一个颜色为纯色；多个颜色从左到右渐变。
         */
        public LineBuilder add(List<Unit> data, int... colors) {
            this.lines.add(data);
            // The varargs array itself is stored as this line's colours.
            this.colors.add(colors);
            return this;
        }

        /**
         * 画到 suitLines 上。needAnim is accepted for the callers; the lines are drawn at once,
         * without animation.
         */
        public void build(SuitLines suitLines, boolean needAnim) {
            // The lists go over by reference, so adding to this builder after build changes what
            // the chart draws on its next redraw.
            suitLines.feed(lines, colors);
        }
    }
}

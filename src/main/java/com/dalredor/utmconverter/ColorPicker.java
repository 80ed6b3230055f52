package com.dalredor.utmconverter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A palette of colour swatches: hues across, from light to dark down, with a grey column last,
 * drawn on the background colour given at construction. Lifting the finger over a swatch passes
 * its colour to onColorSelected.
 */
public class ColorPicker extends View {

    public interface OnClickListener {
        void onColorSelected(int color);
    }

    private static final int COLUMNS = 9;
    private static final int ROWS = 6;
    private static final int SIZE = 480;

    private final Paint paint = new Paint();
    private OnClickListener listener;

    public ColorPicker(Context context, int backgroundColor) {
        super(context);
        setBackgroundColor(backgroundColor);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Column 8 holds greys from white to black; the others hold hue column * 45 at falling value.
     */
    private int colorAt(int column, int row) {
        float level = 1f - row / (float) (ROWS - 1);
        if (column == COLUMNS - 1) {
            return Color.HSVToColor(new float[]{0f, 0f, level});
        }
        return Color.HSVToColor(new float[]{column * 45f, 1f, 0.2f + 0.8f * level});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(SIZE, widthMeasureSpec), resolveSize(SIZE, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) COLUMNS;
        float h = getHeight() / (float) ROWS;
        for (int column = 0; column < COLUMNS; column++) {
            for (int row = 0; row < ROWS; row++) {
                paint.setColor(colorAt(column, row));
                canvas.drawRect(column * w + 2, row * h + 2, (column + 1) * w - 2, (row + 1) * h - 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && getWidth() > 0 && getHeight() > 0) {
            int column = Math.min(COLUMNS - 1, Math.max(0, (int) (event.getX() * COLUMNS / getWidth())));
            int row = Math.min(ROWS - 1, Math.max(0, (int) (event.getY() * ROWS / getHeight())));
            listener.onColorSelected(colorAt(column, row));
        }
        return true;
    }
}

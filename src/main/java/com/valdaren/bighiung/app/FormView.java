/*
 * Draws a table whose whole layout is asked of the datasource on every draw: rows run down from
 * the top, and within a row cells run right from the left, each filled with its colour, outlined
 * in the border colour, then given centred text. Nothing is cached, so reloadData only schedules a
 * redraw and the datasource must answer from its current state. With no datasource nothing is
 * drawn.
 */
package com.valdaren.bighiung.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a grid of text cells. Rows are laid out from the top and cells from the left, each with
 * the size, colours, font and text that the datasource gives.
 */
public class FormView extends View {

    /**
     * Sizes are asked per column and row, so rows may differ in column count and widths; the
     * form's height and width are passed so sizes can be fractions of the view.
     */
    public interface FormViewDatasource {
        int numberOfRowsInFormView(FormView formView);
        int numberOfColumns(FormView formView, int row);
        float heightForRow(FormView formView, int row, int height, int width);
        float heightForRow(FormView formView, int column, int row, int height, int width);
        float widthForColumn(FormView formView, int column, int row, int formHeight, int formWidth);
        Typeface fontOfContent(FormView formView);
        String textForColumn(FormView formView, int Column, int row);
        int BorderColor(FormView formView);
        int contentColor(FormView formView, int Column, int row);
        int contentTextColor(FormView formView, int column, int row);
    }

    private FormViewDatasource mDatasource;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatasource(FormViewDatasource datasource) {
        mDatasource = datasource;
        invalidate();
    }

    public void reloadData() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDatasource == null) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        mPaint.setTypeface(mDatasource.fontOfContent(this));
        mPaint.setTextAlign(Paint.Align.CENTER);

        float top = 0;
        for (int row = 0; row < mDatasource.numberOfRowsInFormView(this); row++) {
            float left = 0;
            for (int column = 0; column < mDatasource.numberOfColumns(this, row); column++) {
                float w = mDatasource.widthForColumn(this, column, row, height, width);
                // The cell's own height sets its rectangle and text size, while the next row
                // starts below the row height asked once the row ends.
                float h = mDatasource.heightForRow(this, column, row, height, width);

                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mDatasource.contentColor(this, column, row));
                canvas.drawRect(left, top, left + w, top + h, mPaint);

                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mDatasource.BorderColor(this));
                // The outline is drawn after the fill so the fill does not cover it.
                canvas.drawRect(left, top, left + w, top + h, mPaint);

                String text = mDatasource.textForColumn(this, column, row);
                if (text != null) {
                    // The text fills a third of the cell's height, less where it would overflow
                    // the width.
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(mDatasource.contentTextColor(this, column, row));
                    mPaint.setTextSize(h / 3);
                    float textWidth = mPaint.measureText(text);
                    // Example: h of 60 gives size 20; text measuring 100 in a cell 80 wide passes
                    // the limit of 72, so the size becomes 20 × 72 / 100 = 14.4 and the text about
                    // 72 wide.
                    if (textWidth > w * 0.9f) {
                        mPaint.setTextSize(h / 3 * w * 0.9f / textWidth);
                    }
                    Paint.FontMetrics metrics = mPaint.getFontMetrics();
                    // Ascent is negative and descent positive, so subtracting their half-sum sets
                    // the baseline that puts the glyphs' middle on the cell's middle.
                    canvas.drawText(text, left + w / 2, top + h / 2 - (metrics.ascent + metrics.descent) / 2, mPaint);
                }
                left += w;
            }
            top += mDatasource.heightForRow(this, row, height, width);
        }
    }
}

package com.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of strings, five rows high, with the chosen one in the middle between two lines.
 * The user drags the list; on release it settles on the row nearest the middle and reports it.
 */
public class BighiungPickerView extends View {

    private static final int VISIBLE_ROWS = 5;

    public interface onSelectListener {
        void onSelect(int row, String text, BighiungPickerView pickerView);
    }

    private List<String> mData = new ArrayList<String>();
    private int mSelected = 0;
    /** How far the rows are dragged from their resting place, in pixels; positive is down. */
    private float mOffset = 0;
    private float mLastY;
    private onSelectListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BighiungPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Shows these rows with the first one chosen; null shows none.
     */
    public void setData(List<String> data) {
        mData = data == null ? new ArrayList<String>() : data;
        mSelected = 0;
        mOffset = 0;
        invalidate();
    }

    /**
     * Moves to this row without telling the listener.
     */
    public void setSelected(int row) {
        mSelected = row;
        mOffset = 0;
        invalidate();
    }

    private float rowHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    /** The row that the drag has brought nearest the middle; it may lie outside the list. */
    private int nearestRow() {
        return mSelected - Math.round(mOffset / rowHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mData.isEmpty()) {
                    mOffset = 0;
                    break;
                }
                // Dragging down brings earlier rows to the middle.
                int row = Math.max(0, Math.min(mData.size() - 1, nearestRow()));
                setSelected(row);
                if (mListener != null) {
                    mListener.onSelect(row, mData.get(row), this);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = rowHeight();
        float middle = getHeight() / 2f;
        mPaint.setTextSize(rowHeight * 0.6f);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();

        mPaint.setColor(Color.GRAY);
        canvas.drawLine(0, middle - rowHeight / 2, getWidth(), middle - rowHeight / 2, mPaint);
        canvas.drawLine(0, middle + rowHeight / 2, getWidth(), middle + rowHeight / 2, mPaint);

        int nearest = nearestRow();
        for (int count = 0; count < mData.size(); count++) {
            float centre = middle + (count - mSelected) * rowHeight + mOffset;
            if (centre < -rowHeight || centre > getHeight() + rowHeight) {
                continue;
            }
            mPaint.setColor(count == nearest ? Color.BLACK : Color.GRAY);
            canvas.drawText(mData.get(count), getWidth() / 2f, centre - (metrics.ascent + metrics.descent) / 2, mPaint);
        }
    }
}

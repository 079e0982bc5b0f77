/*
 * Declares what a caller laying out rows of cells asks its data source per cell: text, width,
 * height, weight and background color, and how many columns each row holds.
 */
package com.valdaren.bighiung.app;

import android.graphics.Color;

public interface FormViewAdapter {

    public String getTextForPosition(int rowIndex, int columnIndex);
    public float getWidthForPosition(int rowIndex, int columnIndex);
    public float getHeightForPosition(int rowIndex, int columnIndex);
    public int getWeightForPosition(int rowIndex, int columnIndex);
    public Color getBackgroundColorForPosition(int rowIndex, int columnIndex);
    public int getColumnCountForRow(int rowIndex);
}

/*
 * Arranges the visible children in a grid of equal cells with even gaps, choosing the column count
 * whose horizontal and vertical gaps come out closest. onMeasure must run first: it measures every
 * non-gone child, records the largest width and height in maxChildWidth and maxChildHeight, and
 * forces each such child to that size. onLayout then reads those two fields to size the gaps and
 * places the children row by row, skipping gone ones.
 */
package com.syleza.aurorasfa.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out the visible children in an evenly spaced grid of equally sized cells.
 */
public class DashboardLayout extends ViewGroup {
    //Initially is 0
    public int maxChildWidth = 0;
    //Initially is 0
    public int maxChildHeight = 0;


    public DashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }


    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {

        int width = r - l;
        int height = b - t;
        int numChildren = getChildCount();

        // Get the number of non-gone children
        int visibleCount = 0;
        for (int i = 0; i < numChildren; i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                visibleCount++;
            }
        }

        // early exit if none of the children are visible
        if (visibleCount == 0) {
            return;
        }

        // add columns while the horizontal and vertical gutters get closer to each other
        int ratioDiff = Integer.MAX_VALUE;
        int columnCount = 1;
        int rowCount;
        int horizontalGutter;
        int verticalGutter;
        // Worked example: a 600×400 area with four 100×100 children. One column gives gutters 250
        // and 0, a difference of 250. Two columns give 133 and 66, a difference of 67. Three
        // columns give 75 and 66, but the 3×2 grid has empty cells, so 9 becomes 90, which is
        // worse than 67, and the search settles on two columns and two rows.
        while (true) {
            // Ceiling division: 5 children in 2 columns give 4/2+1 = 3 rows.
            rowCount = (visibleCount - 1) / columnCount + 1;
            // The free width is split into columnCount+1 gaps, one before each column and one
            // after the last. The result is negative when the cells do not fit, and is clamped
            // later.
            horizontalGutter = (width - maxChildWidth * columnCount) / (columnCount + 1);
            verticalGutter = (height - maxChildHeight * rowCount) / (rowCount + 1);

            int spaceDifference = Math.abs(verticalGutter - horizontalGutter);
            // grids with empty cells are penalized
            if (rowCount * columnCount != visibleCount) {
                spaceDifference *= 10;
            }

            // The search stops at the first column count that does not beat the previous one, then
            // recomputes the previous layout. On the first pass ratioDiff is Integer.MAX_VALUE, so
            // that pass normally continues.
            if (spaceDifference >= ratioDiff) {
                // the previous column count was better
                columnCount--;
                rowCount = (visibleCount - 1) / columnCount + 1;
                horizontalGutter = (width - maxChildWidth * columnCount) / (columnCount + 1);
                verticalGutter = (height - maxChildHeight * rowCount) / (rowCount + 1);
                break;
            }

            // Once every child fits in one row, more columns would only add empty cells, so the
            // search ends.
            if (rowCount == 1) {
                break;
            }

            columnCount++;
            ratioDiff = spaceDifference;
        }

        // A negative gutter means the children do not fit at their measured size. Clamping it to 0
        // makes the cells shrink to share the space instead.
        horizontalGutter = Math.max(0, horizontalGutter);
        verticalGutter = Math.max(0, verticalGutter);

        // Cells get whatever space the gutters leave, so they can differ from the measured child
        // size. In the example they are (600-3*133)/2 = 100 wide and (400-3*66)/2 = 101 high.
        int cellWidth = (width - (columnCount + 1) * horizontalGutter) / columnCount;
        int cellHeight = (height - (rowCount + 1) * verticalGutter) / rowCount;

        int childIndex = 0;
        for (int i = 0; i < numChildren; i++) {
            View child = getChildAt(i);
            //cheak visibility
            if (child.getVisibility() == GONE) {
                continue;
            }
            // childIndex counts only visible children, so gone ones leave no hole in the grid.
            int row = childIndex / columnCount;
            int col = childIndex % columnCount;

            //calculate left and top
            int childLeft = cellWidth * col + (col + 1) * horizontalGutter;
            int childTop = cellHeight * row + (row + 1) * verticalGutter;

            // without gutters the last column and row reach the edge
            int childRight = (horizontalGutter == 0 && col == (columnCount - 1)) ? r : childLeft + cellWidth;
            int childBottom = (verticalGutter == 0 && row == (rowCount - 1)) ? b : childTop + cellHeight;

            child.layout(childLeft, childTop, childRight, childBottom);
            childIndex += 1;
        }

    }


    /**
     * Measures in two passes. The first finds the largest visible child's width and height. The
     * second remeasures each visible child at exactly that size, so every cell holds a child of
     * the same size. The maxima are reset on each call, so onLayout sees values from the latest
     * measure pass.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //set initial change sizes
        maxChildWidth = 0;
        maxChildHeight = 0;

        int childHeightMeasureSpec, childWidthMeasureSpec;
        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                maxChildWidth = Math.max(maxChildWidth, childView.getMeasuredWidth());
                maxChildHeight = Math.max(maxChildHeight, childView.getMeasuredHeight());
            }
        }
        // remeasure based on the largest child item
        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
        // The group asks for the size of one largest child, adjusted by resolveSize to the
        // parent's constraints; under an EXACTLY spec that becomes the parent's given size.
        setMeasuredDimension(resolveSize(maxChildWidth, widthMeasureSpec),
                resolveSize(maxChildHeight, heightMeasureSpec));
    }

}

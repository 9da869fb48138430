package com.prirofen.ticketsbait.CustomsItems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * ListView that tells a listener which way the user scrolls. It keeps its own OnScrollListener
 * and compares the first visible row and its top edge with the ones of the last callback.
 */
public class ListView extends android.widget.ListView {

    /**
     * onUpScrolling runs when the list moves back toward its first row, onDownScrolling when it
     * moves toward its last row.
     */
    public interface OnDetectScrollListener {
        void onUpScrolling();

        void onDownScrolling();
    }

    private OnDetectScrollListener onDetectScrollListener;
    /**
     * Row and top edge seen by the previous onScroll. Both start at 0, so the first callback at
     * the top of the list reports no direction.
     */
    private int ultimaPosicion;
    private int ultimoTop;

    public ListView(Context context) {
        super(context);
        iniciar();
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniciar();
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniciar();
    }

    public void setOnDetectScrollListener(OnDetectScrollListener onDetectScrollListener) {
        this.onDetectScrollListener = onDetectScrollListener;
    }

    /**
     * This uses the list's single OnScrollListener slot. A later setOnScrollListener call replaces
     * it and stops the detection.
     */
    private void iniciar() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View primera = view.getChildAt(0);
                // An empty list has no child, so its top counts as 0.
                int top = primera == null ? 0 : primera.getTop();
                if (onDetectScrollListener != null) {
                    // A lower first row, or the same row moved up, means the content went down.
                    if (firstVisibleItem > ultimaPosicion || (firstVisibleItem == ultimaPosicion && top < ultimoTop)) {
                        onDetectScrollListener.onDownScrolling();
                    } else if (firstVisibleItem < ultimaPosicion || (firstVisibleItem == ultimaPosicion && top > ultimoTop)) {
                        onDetectScrollListener.onUpScrolling();
                    }
                }
                // Saved even without a listener, so a listener set later compares against the
                // current position.
                ultimaPosicion = firstVisibleItem;
                ultimoTop = top;
            }
        });
    }
}

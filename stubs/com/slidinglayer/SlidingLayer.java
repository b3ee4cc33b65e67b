/*
 * Stand-in for the SlidingLayer library, which no package registry here serves: a layer over the
 * screen that opens (shows) and closes (hides) at once, telling its listener. Only the members
 * the app calls.
 */
package com.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {

    public interface OnInteractListener {
        void onOpen();

        void onClose();

        void onOpened();

        void onClosed();
    }

    private OnInteractListener mListener;
    private boolean mOpened;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setOnInteractListener(OnInteractListener listener) {
        mListener = listener;
    }

    public boolean isOpened() {
        return mOpened;
    }

    /**
     * smoothAnim is taken for the library's signature; this stand-in does not animate.
     */
    public void openLayer(boolean smoothAnim) {
        if (mOpened) return;
        if (mListener != null) mListener.onOpen();
        mOpened = true;
        setVisibility(VISIBLE);
        if (mListener != null) mListener.onOpened();
    }

    public void closeLayer(boolean smoothAnim) {
        if (!mOpened) return;
        if (mListener != null) mListener.onClose();
        mOpened = false;
        setVisibility(GONE);
        if (mListener != null) mListener.onClosed();
    }
}

/*
 * Stand-in for the ConstrainedImageView of the android-constrained-widgets library, which no
 * package registry here serves: an image view held to an aspect ratio. Only the members the app
 * uses; its attribute ids are those of the committed com.marvinlabs.widget.constrained.R.
 */
package com.marvinlabs.widget.aspectratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.marvinlabs.widget.constrained.R;

/**
 * An ImageView held to aspectRatioWidth:aspectRatioHeight. fixedDimension names the side that
 * keeps its measured size; the other one follows the ratio.
 */
public class ConstrainedImageView extends ImageView {

    private static final int FIXED_WIDTH = 0;

    private int mRatioWidth;
    private int mRatioHeight;
    private int mFixedDimension;

    public ConstrainedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioView);
        mRatioWidth = a.getInt(R.styleable.AspectRatioView_aspectRatioWidth, 1);
        mRatioHeight = a.getInt(R.styleable.AspectRatioView_aspectRatioHeight, 1);
        mFixedDimension = a.getInt(R.styleable.AspectRatioView_fixedDimension, FIXED_WIDTH);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mFixedDimension == FIXED_WIDTH) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
        } else {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
        }
    }
}

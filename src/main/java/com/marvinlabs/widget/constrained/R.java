package com.marvinlabs.widget.constrained;

public final class R {
  public static final class attr {
    public static final int aspectRatioHeight = 0x7f010020;
    public static final int aspectRatioWidth = 0x7f01001f;
    public static final int fixedDimension = 0x7f010021;
  }

  public static final class id {
    public static final int height = 0x7f080016;
    public static final int width = 0x7f080017;
  }

  public static final class styleable {
    public static final int[] AspectRatioView = {0x7f01001f, 0x7f010020, 0x7f010021};
    public static final int AspectRatioView_aspectRatioHeight = 1;
    public static final int AspectRatioView_aspectRatioWidth = 0;
    public static final int AspectRatioView_fixedDimension = 2;
  }
}

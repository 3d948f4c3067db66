package video;

/** How a VideoPlayer fits the video into its bounds. */
public enum ScalableType {
    /** Stretch to fill the view. */
    FIT_XY
}

/*
 * Abstract progress display that a caller attaches, updates and detaches. Besides the abstract
 * progress methods it keeps one float that starts at 1.0 and is read and written through getScale
 * and setScale.
 */
package navigation;

public abstract class ProgressController {
    /**
     * Despite its name, this holds the scale; getProgress is left to subclasses and does not read
     * it.
     */
    private float progress;

    public ProgressController() {
        this.progress = 1.0f;
    }

    public abstract void attach();

    public abstract void detach();

    public abstract int getMaxProgress();

    public abstract int getProgress();

    public float getScale() {
        return this.progress;
    }

    public abstract void setProgress(int progress);

    public abstract void setSpeed(float speed);

    public void setScale(float scale) {
        this.progress = scale;
    }
}

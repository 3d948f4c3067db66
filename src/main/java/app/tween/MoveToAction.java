package app.tween;

public class MoveToAction extends TemporalAction {
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    public MoveToAction() {
    }

    @Override
    protected void begin() {
        // Captured at the first act, so the move starts wherever the element is then.
        // target must be set.
        startX = target.getX();
        startY = target.getY();
    }

    @Override
    protected void update(float percent) {
        float x;
        float y;
        // Exact endpoints avoid float rounding. For example, start 10, end 30 and percent 0.5 give
        // 20.
        if (percent == 0.0F) {
            x = startX;
            y = startY;
        } else if (percent == 1.0F) {
            x = endX;
            y = endY;
        } else {
            x = startX + (endX - startX) * percent;
            y = startY + (endY - startY) * percent;
        }

        target.setPosition(x, y);
    }

    public void setEnd(float x, float y) {
        endX = x;
        endY = y;
    }
}

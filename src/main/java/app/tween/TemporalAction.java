package app.tween;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;

/**
 * 基础动画action类，设定了动画的时长、当前时间等
 */
public abstract class TemporalAction extends Action {
    /**
     * Progress runs from 0 to 1 as time goes from 0 to duration.
     */
    private float duration; // 动画执行的总时长
    private float time; // 动画当前执行的时间
    private boolean started; // 动画是否开始执行
    private boolean done; // 动画是否执行完毕
    private boolean reverse; // 动画是否是反向执行

    public TemporalAction() {
    }

    /**
     * 按经过的时间推进动画，执行完毕时返回true
     */
    @Override
    public boolean act(float delta) {
        // 如果动画已经执行完毕了，返回true
        if (this.done) {
            return true;
        }
        else {
            // 将自己从连接池里面断开
            Pool pool = this.getPool();
            setPool(null);

            boolean alpha;
            try {
                // begin runs once, before the first update, so subclasses can capture starting
                // state at that moment.
                if (!started) {
                    begin();
                    started = true;
                }

                time += delta;

                // With duration 2 and delta 0.5 the percent is 0.25. Once time reaches 2.1, done
                // is set and percent is clamped to 1. A duration of 0 finishes on the first act.
                done = time >= duration;

                float percent;
                if (done) {
                    percent = 1.0F;
                } else {
                    percent = time / duration;
                }

                // When reverse is set, a progress of 0.25 is reported to update as 0.75.
                update(reverse ? 1 - percent : percent);
                if (done) {
                    end();
                }

                alpha = done;
            } finally {
                setPool(pool);
            }

            return alpha;
        }
    }

    protected abstract void begin();

    protected void end() {
    }

    protected abstract void update(float percent);

    @Override
    public void restart() {
        // Clears progress but keeps duration and reverse, so the same animation can run again.
        time = 0.0F;
        started = false;
        done = false;
    }

    @Override
    public void reset() {
        super.reset();
        // Reversal does not carry over to the next user of a pooled instance.
        reverse = false;
    }

    /**
     * Sets the duration for the action.
     */
    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setInterpolation(Interpolation interpolation) {
    }
}

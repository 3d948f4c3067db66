package app.keyboard.util;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带有版本号的livedata (默认不发送最新版本的数据给新注册的observer)
 */
public class VersionedLiveData<T> extends LiveData<T> {
    /**
     * When false, null values never reach wrapped observers. The version counter starts at -1 and
     * reads 0 after the first value.
     */
    protected boolean allowNull;
    /** 当前version */
    private final AtomicInteger version = new AtomicInteger(-1);

    public VersionedLiveData() {

    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // Observers whose class is VersionedObserver or a supertype of it pass unwrapped. Others
        // are wrapped, and the wrapper equals the one registered for the same observer.
        if (observer.getClass().isAssignableFrom(VersionedObserver.class)) {
            super.removeObserver(observer);
        } else {
            super.removeObserver(wrapObserver(observer, -1));
        }
    }

    @Override
    protected void setValue(T value) {
        // The counter must rise before super.setValue runs, or a notification for this value would be
        // compared against the old number.
        version.getAndIncrement();
        super.setValue(value);
    }

    private VersionedObserver wrapObserver(@NonNull Observer<? super T> observer, int v) {
        return new VersionedObserver(observer, v);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // Wrapped at the current version, so the value already held is skipped and only later
        // values arrive.
        super.observe(owner, wrapObserver(observer, version.get()));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrapObserver(observer, version.get()));
    }

    /**
     * Non-static so it can read the outer version and allowNull.
     */
    class VersionedObserver implements Observer<T> {
        private final Observer<? super T> observer;
        private int lastVersion;

        public VersionedObserver(@NonNull Observer<? super T> observer, int version) {
            this.observer = observer;
            this.lastVersion = version;
        }

        @Override
        public void onChanged(T t) {
            // Delivered only when the version is strictly newer than at registration. Example:
            // registered at 3, the next value makes 4 and is delivered.
            if (version.get() > lastVersion && (t != null || allowNull)) {
                observer.onChanged(t);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            VersionedObserver that = (VersionedObserver) obj;
            return Objects.equals(observer, that.observer);
        }

        @Override
        public int hashCode() {
            return Objects.hash(observer);
        }
    }
}

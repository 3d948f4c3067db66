package app.icon;

import state.SizeStore;

/**
 * The keyboard's shared state, registered as ServiceType.SERVICE_STATE.
 */
public class StateService {

    private final SizeStore.Registry sizeStores = new SizeStore.Registry();

    /** The named store, shared by every owner that asks for it. */
    public SizeStore getSizeStore(String owner, String name) {
        return sizeStores.acquire(name);
    }
}

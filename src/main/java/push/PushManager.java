package push;

/**
 * What the pushes know of the keyboard's use: the app the user last opened the keyboard menu in.
 */
public class PushManager {

    private static final PushManager instance = new PushManager();

    private String inputPackage;

    public static PushManager getInstance() {
        return instance;
    }

    public void onInputPackage(String packageName) {
        inputPackage = packageName;
    }
}

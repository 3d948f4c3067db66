package galrilia

internal class GalriLiaAdapter : x5.a_2() {

    init {
        // Registers the binder for String items, so each item string goes straight to Glide.
        w0(String::class.java, GalriLiaBinder())
    }
}

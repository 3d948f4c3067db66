package ime

/** Set while a screen replays synthetic touches on the keyboard to show it working. */
object ImeStatus {
    @JvmField
    var simulating = false
}

// Replacement for material-dialogs' DialogAction (the published 0.9.x needs the old support library).
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}

package com.bralerix.zallerio.model;

import android.content.Context;

import com.bralerix.menu.model.Item;

import app.holder.FontViewHolder;

/**
 * An action row of the keyboard's cool font menu: it draws itself into the row and acts on tap.
 */
public abstract class ZalleRioActionItem implements Item {
    public abstract void bind(FontViewHolder holder);

    public abstract void onClick(Context context);
}

package com.unity3d.player

import android.content.Context

/**
 * The player the 3D wallpaper service shares between its engines.
 */
class Player(context: Context) : UnityPlayer(context)

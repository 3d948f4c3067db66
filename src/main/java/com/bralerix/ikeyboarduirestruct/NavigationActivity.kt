package com.bralerix.ikeyboarduirestruct

import androidx.appcompat.app.AppCompatActivity

/** The launcher. */
class NavigationActivity : AppCompatActivity()

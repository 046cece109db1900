/*
 * Hosts the developer settings screen by inflating the debug layout when the activity is created.
 */
package com.obnenor.wallpapers.ui.dev.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obnenor.wallpapers.R

class DevSettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_debug)
    }
}

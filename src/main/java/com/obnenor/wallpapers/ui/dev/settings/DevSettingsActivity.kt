package com.obnenor.wallpapers.ui.dev.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class DevSettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(2131427384)
    }
}

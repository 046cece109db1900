/*
 * A dialog fragment that hands the chosen target to a listener set from outside and then dismisses
 * itself, and every dismissal, whether after a choice or not, runs the close listener. The
 * listeners are plain fields, so a fragment recreated by the system starts with the no-op
 * defaults.
 */
package com.obnenor.wallpapers.ui.cropper.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.obnenor.wallpapers.R

/**
 * Asks where the cropped wallpaper goes: home screen, lock screen or both.
 */
class CropDialog : DialogFragment() {

    /**
     * Defaults to a no-op, so a click before a listener is set does nothing.
     */
    private var onTargetSelected: (WallpaperTarget) -> Unit = {}
    private var onClosed: () -> Unit = {}

    fun setOnTargetSelectedListener(listener: (WallpaperTarget) -> Unit) {
        onTargetSelected = listener
    }

    fun setOnClosedListener(listener: () -> Unit) {
        onClosed = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_crop, container, false).apply {
            mapOf(
                R.id.setOnHome to WallpaperTarget.HOME,
                R.id.setOnLock to WallpaperTarget.LOCK,
                R.id.setOnHomeAndLock to WallpaperTarget.HOME_AND_LOCK
            ).forEach { (id, target) ->
                findViewById<View>(id).setOnClickListener {
                    onTargetSelected(target)
                    // Dismissing here also reaches onDismiss, so onClosed always follows
                    // onTargetSelected.
                    dismiss()
                }
            }
        }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onClosed()
    }
}

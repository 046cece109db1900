/*
 * Dialog button listener that dismisses the dialog whichever button is pressed, shared as one
 * stateless instance.
 */
package com.obnenor.wallpapers.ui.gallerypager.plugin.setwallpaper

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, action: Int) = dialogInterface.dismiss()
}

/*
 * Lets a developer set the GIF reverse flag and playback mode, and pick a GIF file. Both settings
 * are read from gifRepository into a checkbox and a radio group, and changes are written back. The
 * button opens a document picker. A successful pick starts the live wallpaper chooser for the
 * repository's service class and stores the chosen URI.
 */
package com.obnenor.wallpapers.ui.dev.settings.gif

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioGroup
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.data.repository.content.gif.GifRepository
import com.obnenor.wallpapers.debug.settings.BaseSettingsFragment
import com.obnenor.wallpapers.wallpaperservice.gif.PlaybackMode
import javax.inject.Inject

class GifBlockFragment : BaseSettingsFragment() {

    @Inject protected lateinit var gifRepository: GifRepository

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getComponent(view.context).inject(this)

        val reverseView = requireView().findViewById<CheckBox>(R.id.reverse)
        reverseView.isChecked = gifRepository.reverseSupport.get()
        reverseView.setOnCheckedChangeListener { _, isChecked -> setReverseSupport(isChecked) }

        val gifModeRadioGroup = requireView().findViewById<RadioGroup>(R.id.gifMode)

        // A when used as a value must cover every PlaybackMode, so the three modes map one to one
        // onto the radio buttons.
        val checkedGifMode = when (gifRepository.gifMode.get()) {
            PlaybackMode.PLAY_TO_FIRST_FRAME -> R.id.playToFirstFrame
            PlaybackMode.PLAY_TO_LAST_FRAME -> R.id.playToLastFrame
            PlaybackMode.PAUSE_WITH_DELAY -> R.id.pauseWithDelay
        }

        // Checking before the listener is set keeps the initial selection from being written back.
        gifModeRadioGroup.check(checkedGifMode)
        gifModeRadioGroup.setOnCheckedChangeListener { _, modeId -> setGifMode(modeId) }

        val gifBtn = requireView().findViewById<Button>(R.id.setGifBtn)
        gifBtn.setOnClickListener { openGifPicker() }
    }

    private fun setGifMode(modeId: Int) {
        // Ids other than the three mode buttons return early and leave the stored mode unchanged.
        gifRepository.gifMode.set(when (modeId) {
            R.id.playToFirstFrame -> PlaybackMode.PLAY_TO_FIRST_FRAME
            R.id.playToLastFrame -> PlaybackMode.PLAY_TO_LAST_FRAME
            R.id.pauseWithDelay -> PlaybackMode.PAUSE_WITH_DELAY
            else -> return
        })
    }

    private fun setReverseSupport(enabled: Boolean) {
        gifRepository.reverseSupport.set(enabled)
    }

    private fun openGifPicker()  {
        // Limits the system document picker to openable GIF files; the pick returns to
        // onActivityResult under REQUEST_GET_GIF_FILE.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/gif"
        startActivityForResult(Intent.createChooser(intent, "Select GIF"), REQUEST_GET_GIF_FILE)
    }

    private fun requestLiveWallpaper() {
        // Asks the system live wallpaper chooser to preselect the repository's service class, in
        // the context's package.
        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
        val pkg = context!!
        val cls = gifRepository.serviceClass.java
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName(pkg, cls))
        startActivityForResult(intent, REQUEST_SET_WALLPAPER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful GIF pick is handled; results for REQUEST_SET_WALLPAPER and cancelled
        // picks are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_GET_GIF_FILE) {
            requestLiveWallpaper()
            // The picked document's URI is passed to the repository as a string.
            val uriStr = data!!.dataString
            gifRepository.saveGifUri(uriStr)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_debug_gif
    }

    override fun getTitle(): String {
        return "Gif"
    }

    companion object {
        private const val REQUEST_GET_GIF_FILE = 665
        private const val REQUEST_SET_WALLPAPER = 667
    }
}

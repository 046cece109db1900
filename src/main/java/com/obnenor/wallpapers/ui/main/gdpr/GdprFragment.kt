/*
 * Presents the consent layout and, on the agree button, calls grant on the GdprManager taken from
 * the activity's component. The fragment does no navigation itself; it only changes the consent
 * state.
 */
package com.obnenor.wallpapers.ui.main.gdpr

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.obnenor.core.gdpr.GdprManager
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.di.activity.ActivityComponent
import javax.inject.Inject

/**
 * The consent screen shown until the user agrees; agreeing grants consent, and MainViewModel then
 * starts the first session.
 */
class GdprFragment : Fragment() {

    @Inject
    lateinit var gdpr: GdprManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection happens in onAttach, before onViewCreated, so gdpr is set by the time the
        // click listener can use it.
        ActivityComponent.of(requireActivity()).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_gdpr, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.gdprAgree).setOnClickListener { gdpr.grant() }
    }
}

/*
 * Acts as one AppsFlyer conversion listener and relays each of the four callbacks to every added
 * listener, in insertion order, with the data unchanged.
 */
package com.obnenor.subs.analytics.listeners

import com.appsflyer.AppsFlyerConversionListener
import java.util.LinkedList

class ListenerBroadcaster : AppsFlyerConversionListener{

    private val listeners = LinkedList<AppsFlyerConversionListener>()

    /**
     * Duplicates are not checked, so a listener added twice gets each callback twice.
     */
    fun addListener(listener: AppsFlyerConversionListener){
        listeners.add(listener)
    }

    override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
        listeners.forEach {
            it.onAppOpenAttribution(attributionData)
        }
    }

    override fun onAttributionFailure(errorMessage: String?) {
        listeners.forEach {
            it.onAttributionFailure(errorMessage)
        }
    }

    override fun onConversionDataFail(errorMessage: String?) {
        listeners.forEach {
            it.onConversionDataFail(errorMessage)
        }
    }

    override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
        listeners.forEach {
            it.onConversionDataSuccess(conversionData)
        }
    }
}

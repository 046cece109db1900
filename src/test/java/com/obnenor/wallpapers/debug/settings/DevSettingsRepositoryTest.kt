/*
 * Reads DevSettingsRepository from the app's component and checks its default server addresses.
 * obnenorApiUrl returns the dev address until useProdObnenorApi is set, and then returns the prod
 * address.
 */
package com.obnenor.wallpapers.debug.settings

import com.obnenor.wallpapers.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DevSettingsRepositoryTest {

    @Test
    fun theContentServerInForceFollowsTheProdSwitchAndDefaultsToThisMachine() {
        val settings = (RuntimeEnvironment.getApplication() as App).appComponent.get(DevSettingsRepository::class.java)
        assertEquals("http://localhost:8081/", settings.obnenorApiUrl)
        assertEquals("http://localhost:8082/", settings.giphyApiUrl.get())

        // Both addresses are set first, so only the switch decides which one obnenorApiUrl
        // returns.
        settings.devObnenorApiUrl.set("http://localhost:9001/")
        settings.prodObnenorApiUrl.set("http://localhost:9002/")
        assertEquals("http://localhost:9001/", settings.obnenorApiUrl)
        settings.useProdObnenorApi.set(true)
        assertEquals("http://localhost:9002/", settings.obnenorApiUrl)
    }
}

package com.obnenor.wallpapers.core.storage

import com.f2prateek.rx.preferences2.Preference

/** A stored value: get, set and observe it (rx-preferences). */
typealias PreferenceValue<T> = Preference<T>

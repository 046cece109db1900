/*
 * Filters a consent stream so only true values pass, through one shared instance.
 */
package com.obnenor.subs.analytics

import io.reactivex.functions.Predicate

internal class ConsentPredicate<T> : Predicate<Boolean> {

    companion object Instance {
        val instance: ConsentPredicate<Any> = ConsentPredicate<Any>()
    }

    override fun test(consent: Boolean): Boolean = consent
}

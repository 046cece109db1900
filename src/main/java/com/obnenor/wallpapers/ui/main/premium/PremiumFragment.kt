/*
 * Offers the annual subscription and leaves through the router. On view creation it logs the
 * premium index and asks SubscriptionsSdk for the product. It enables the buy button once a
 * matching product arrives and launches the purchase on click. Two subscriptions live as long as
 * the view: failed purchases turn into a toast, and an active status exits the screen. Both are
 * cleared in onDestroyView.
 */
package com.obnenor.wallpapers.ui.main.premium

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.obnenor.subs.manager.SubscriptionsSdk
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.di.activity.ActivityComponent
import com.obnenor.wallpapers.domain.analytics.Analytics
import com.obnenor.wallpapers.domain.analytics.params.premium.ShowPremiumArgs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import ru.terrakok.cicerone.Router
import javax.inject.Inject

/**
 * The subscription offer: shows the product from the store, buys it, and closes once the
 * subscription is active.
 */
class PremiumFragment : Fragment() {

    @Inject
    lateinit var router: Router
    @Inject
    lateinit var analytics: Analytics

    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ActivityComponent.of(requireActivity()).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_premium, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws when the argument is missing, so the screen has to be created through
        // newInstance.
        val args = requireArguments().getSerializable(ARG_ARGS) as ShowPremiumArgs
        analytics.trackEvent("premium_shown", bundleOf("premium_index" to args.premiumIndex))

        val buy = view.findViewById<View>(R.id.premiumBuy)
        // The views are updated through view.post, which runs on the main thread. Null details, or
        // no product with PRODUCT_ID, return early and leave the button as it was.
        SubscriptionsSdk.querySkuDetails(listOf(PRODUCT_ID), false) { details ->
            val product = details?.firstOrNull { it.sku == PRODUCT_ID } ?: return@querySkuDetails
            view.post {
                view.findViewById<TextView>(R.id.premiumPrice).text = "${product.title}: ${product.price}"
                buy.isEnabled = true
            }
        }
        buy.setOnClickListener {
            SubscriptionsSdk.getSubscriptions().launchPurchase(requireActivity(), PRODUCT_ID)
        }
        view.findViewById<View>(R.id.premiumClose).setOnClickListener { router.exit() }

        val subscriptions = SubscriptionsSdk.getSubscriptions()
        subscriptions.purchaseResults
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Failures marked invisible are skipped. A success shows nothing here, because
                // closing comes from the status stream below.
                if (!it.isSuccess && !it.isInvisibleError)
                    Toast.makeText(view.context, R.string.failed_to_subscribe_message, Toast.LENGTH_SHORT).show()
            }
            .addTo(disposables)
        // Any active status exits the screen, not only one for PRODUCT_ID.
        subscriptions.observeSubscriptionStatus()
            .filter { it.isActive() }
            .subscribe { router.exit() }
            .addTo(disposables)
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the CompositeDisposable usable, so a recreated view can
        // add to it again.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_ARGS = "arg_show_premium"
        /**
         * The same id is used for the price query, the product match and the purchase.
         */
        private const val PRODUCT_ID = "subscription_annual"

        fun newInstance(args: ShowPremiumArgs) = PremiumFragment().apply {
            arguments = bundleOf(ARG_ARGS to args)
        }
    }
}

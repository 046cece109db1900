package com.obnenor.wallpapers.presentation.base.viewmodel;

import com.obnenor.wallpapers.domain.analytics.Analytics;
import ru.terrakok.cicerone.Router;

/**
 * What the main screen's view models take from BaseDependencies.
 */
public interface MainScreenDependencies {

    Analytics getAnalytics();

    Router getRouter();
}

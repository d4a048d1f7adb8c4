package com.gartetro.yoga.main

import com.chenenyu.router.annotation.Route
import com.gartetro.keep.main.MainTabActivity

/**
 * All seven routes open this tab activity after passing MainInterceptor.
 */
@Route(
    value = ["keepintl://main/timeline", "keepintl://main/home", "keepintl://main/workouts",
        "keepintl://main/session","keepintl://main/meditation", "keepintl://main/plan", "keepintl://main/me"],
    interceptors = ["MainInterceptor"]
)
class MainActivity : MainTabActivity()

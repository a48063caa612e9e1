package com.project.newspool.fragment

import android.support.v4.app.Fragment
import android.view.View

/** Support Fragment 28.0.0 has no requireView(): the fragment's view, which must exist by then. */
internal fun Fragment.requireView(): View = view!!

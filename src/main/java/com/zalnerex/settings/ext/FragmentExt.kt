/*
 * Builds a fragment transaction from a lambda and commits it with state loss allowed, so a commit
 * after state is saved does not throw but may not survive a restore; replaceFragmentInFragment
 * uses it to replace a child fragment in a container.
 */
package com.zalnerex.settings.ext

inline fun androidx.fragment.app.Fragment.replaceFragmentInFragment(
    frameId: Int,
    fragment: androidx.fragment.app.Fragment
) {
    childFragmentManager.transactAllowingStateLoss {
        replace(frameId, fragment)
    }
}

inline fun androidx.fragment.app.FragmentManager.transactAllowingStateLoss(
    action: androidx.fragment.app.FragmentTransaction.() -> Unit
) {
    beginTransaction().apply(action).commitAllowingStateLoss()
}

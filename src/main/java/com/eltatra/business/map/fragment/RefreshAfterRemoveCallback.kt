/*
 * After a successful removal, sets the refresh flag before rerunning initData, so the flag is
 * already set while initData runs; failure changes nothing.
 */
package com.eltatra.business.map.fragment

internal class RefreshAfterRemoveCallback(private val fragment: RoverMapDetailFragment) :
    ((Boolean, Any?) -> Unit) {
    override fun invoke(isSuccess: Boolean, result: Any?) {
        if (isSuccess) {
            // 重新刷新
            fragment.isRefreshAfterRemoveData = true
            fragment.initData()
        }
    }

}

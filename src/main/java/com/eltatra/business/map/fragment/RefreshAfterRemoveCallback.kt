package com.eltatra.business.map.fragment

internal class RefreshAfterRemoveCallback(private val fragment: RoverMapDetailFragment) :
    ((Boolean, Any?) -> Unit) {
    override fun invoke(p1: Boolean, p2: Any?) {
        if (p1) {
            // 重新刷新
            fragment.isRefreshAfterRemoveData = true
            // The flag is set first so initData sees it during the reload.
            fragment.initData()
        }
    }

}

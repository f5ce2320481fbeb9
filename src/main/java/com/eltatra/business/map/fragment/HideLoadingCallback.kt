package com.eltatra.business.map.fragment

internal class HideLoadingCallback(private val fragment: RoverMapDetailFragment) :
    ((Boolean, Any?) -> Unit) {

    override fun invoke(isSuccess: Boolean, result: Any?) {
        if (isSuccess) {
            // 等待1s再退出
            // Failure does nothing. On success, loading stays visible for one second before going
            // back.
            fragment.handler.postDelayed({ hideLoadingAndGoBack(fragment) }, 1000)
        }
    }

    companion object {
        private fun hideLoadingAndGoBack(fragment: RoverMapDetailFragment) {
            fragment.hideLoading()
            fragment.requireActivity().onBackPressed()
        }
    }
}

package com.eltatra.business.service

/**function: 不需要结果的回调 coroutine*/
internal suspend fun voidCallbackCoroutine(callback: () -> Unit) {
    // Runs the callback directly in the calling coroutine without switching dispatchers.
    callback.invoke()
}

/*
 * Holds shared image-loading constants: a -1 sentinel for unset values and the SCALE enum of
 * display scaling and cropping modes.
 */
package com.cytavel.imageloader.constant

/**
 * As a Kotlin object it is a single instance, so callers use Config.UNSET and Config.SCALE
 * directly.
 */
object Config {

    /**
     * 占位常量，值为 -1 表示未设置
     */
    const val UNSET:Int = -1

    /**
     * 展示大小逻辑
     */
    enum class SCALE {
        /**
         * 适应居中
         */
        FIT_CENTER,
        /**
         * 中心裁剪
         */
        CENTER_CROP,
        /**
         * 圆形裁剪
         */
        CIRCLE_CORP,

        /**
         * 正方形裁剪
         */
        SQUARE_CROP
    }

}

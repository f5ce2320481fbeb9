package com.cytavel.ui.view.ext

import android.view.View

/**
 * Visibility helpers under every name the callers use: show/visible/setVisible make a view
 * VISIBLE, invisible/setInvisible INVISIBLE, hide/gone/setGone GONE. A null view is left alone.
 */
object ViewVisibilityUtils {
    @JvmStatic fun visible(view: View?) { view?.visibility = View.VISIBLE }
    @JvmStatic fun show(view: View?) = visible(view)
    @JvmStatic fun setVisible(view: View?) = visible(view)
    @JvmStatic fun invisible(view: View?) { view?.visibility = View.INVISIBLE }
    @JvmStatic fun setInvisible(view: View?) = invisible(view)
    @JvmStatic fun gone(view: View?) { view?.visibility = View.GONE }
    @JvmStatic fun hide(view: View?) = gone(view)
    @JvmStatic fun setGone(view: View?) = gone(view)
}

fun View.show() = ViewVisibilityUtils.visible(this)

fun View.hide() = ViewVisibilityUtils.gone(this)

fun View.gone() = ViewVisibilityUtils.gone(this)

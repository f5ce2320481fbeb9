package com.eltatra.business.fragment

import android.view.View

/** Click on the recruit banner before its content has loaded: there is no link to open yet. */
class RecruitPreviewClickAction : (View) -> Unit {
    override fun invoke(view: View) {}
}

package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.dbbundle.account.AccountDbManager
import com.eltatra.business.model.RoverUserInfo
import com.hello.rover.R

/** The me tab's user header: the signed-in account's name (its phone), or the signed-out prompt. */
class RoverUserInfoView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun initUserInfoView(loggedIn: Boolean, info: RoverUserInfo?) {
        text = if (loggedIn) AccountDbManager.getInstance().userInfo.phone ?: info?.userId
        else context.getString(R.string.rover_user_signed_out)
    }
}

package com.eltatra.business.map.fragment

import android.content.DialogInterface
import com.hello.common.ui.dialog.AlertDialogHelper

/** Location refused in the tip dialog: the map stays as it is. */
internal class LocationDeniedCallback : AlertDialogHelper.OnDialogClickListener {
    override fun onClick(dialog: DialogInterface) {
    }
}

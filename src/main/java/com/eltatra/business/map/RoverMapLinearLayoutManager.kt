package com.eltatra.business.map

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The gallery's layout manager. */
class RoverMapLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)

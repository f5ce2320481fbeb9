// Plain stand-in for the maker's DSL engine (see WORKING.md): the image view of image nodes.
package com.cytavel.magiccube.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

class BorderImageView(context: Context) : AppCompatImageView(context)

package com.eltatra.business.fragment

import androidx.fragment.app.Fragment

/** Page of the maps the user created; the me tab does not show it. */
class RoverUserCreateFragment : Fragment()

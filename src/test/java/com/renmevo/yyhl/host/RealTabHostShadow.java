package com.renmevo.yyhl.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host part: the real TabHost, so the layout's TabHost starts the tab activities. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}

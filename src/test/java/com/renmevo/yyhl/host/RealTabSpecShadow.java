package com.renmevo.yyhl.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host part: the real TabSpec. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}

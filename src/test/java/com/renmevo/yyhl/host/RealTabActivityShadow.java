package com.renmevo.yyhl.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host part: lets TabActivity run for real (real LocalActivityManager, tab activities created). */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends ShadowActivityGroup {
}

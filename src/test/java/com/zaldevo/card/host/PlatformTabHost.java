package com.zaldevo.card.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the platform's own TabHost run in place of Robolectric's ShadowTabHost, so the main
 * screen's tab indicators reach its TabWidget and can be tapped.
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {
}

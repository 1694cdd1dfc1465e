package com.zaldevo.card.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Lets the platform's own TabHost.TabSpec run, to go with PlatformTabHost.
 */
@Implements(TabHost.TabSpec.class)
public class PlatformTabSpec {
}

/*
 * Empty base class for activities that host fragments. It adds nothing to FragmentActivity.
 */
package com.zaldevo.card;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}

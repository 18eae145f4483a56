/* Stand-in for ImmersionBar's BarHide under its obfuscated name (com.gyf.immersionbar.b). */
package com.gyf.immersionbar;

public enum b {
    FLAG_HIDE_BAR
}

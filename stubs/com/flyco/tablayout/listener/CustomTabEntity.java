/* Stand-in for FlycoTabLayout's CustomTabEntity: a tab's title and its selected / unselected icon
   (drawable ids). */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

/* Stand-in for JJReflection, which lifts Android's hidden-API restrictions. This stand-in lifts
   nothing, so a() (the exemption call) answers false. */
package com.llk.reflection;

public class JJReflection {

    public static boolean a() {
        return false;
    }
}

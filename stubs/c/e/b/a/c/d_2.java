/* Stand-in for MPAndroidChart's fill formatter (obfuscated c.e.b.a.c.d_2): tells the chart the y
   value a filled line is filled down to. */
package c.e.b.a.c;

import c.e.b.a.e.a.g_2;
import c.e.b.a.e.b.f_2;

public interface d_2 {
    float a(f_2 dataSet, g_2 dataProvider);
}

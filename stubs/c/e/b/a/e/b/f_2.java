/* Stand-in for MPAndroidChart's line data set type (obfuscated c.e.b.a.e.b.f_2), which LineDataSet
   implements. */
package c.e.b.a.e.b;

public interface f_2 {
}

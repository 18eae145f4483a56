/* Stand-in for MPAndroidChart's line data provider (obfuscated c.e.b.a.e.a.g_2); the line chart is
   one. Handed to the fill formatter. */
package c.e.b.a.e.a;

public interface g_2 {
}

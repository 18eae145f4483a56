/* Stand-in for MPAndroidChart's Description: the chart draws no description text here, only the
   switch (g) is kept. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}

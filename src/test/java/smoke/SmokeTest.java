package smoke;
import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void starts() {
    Application a = org.robolectric.RuntimeEnvironment.getApplication();
    assertEquals("Fireboltt", a.getString(com.belvinor.www.fireboltt.R.string.app_name));
  }
}

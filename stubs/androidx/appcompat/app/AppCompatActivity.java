// Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity on the framework's
// own theme and action bar.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}

// Stand-in for butterknife.ButterKnife: no class in the project carries @BindView or another
// binding annotation, so there is nothing to bind and bind returns Unbinder.EMPTY.
package butterknife;

import android.app.Activity;
import android.view.View;

public final class ButterKnife {

    public static Unbinder bind(Activity target) {
        return Unbinder.EMPTY;
    }

    public static Unbinder bind(Object target, View source) {
        return Unbinder.EMPTY;
    }
}

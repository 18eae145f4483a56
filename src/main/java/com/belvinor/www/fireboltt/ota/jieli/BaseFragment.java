/*
 * Base fragment giving subclasses a log tag from their runtime class name.
 */
package com.belvinor.www.fireboltt.ota.jieli;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    final String TAG = this.getClass().getSimpleName();

}

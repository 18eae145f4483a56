/*
 * Checks the order in which the base activity and fragment classes call the hooks their subclasses
 * override. Each nested subclass appends a hook name to the shared static calls list. A test
 * clears the list, drives one lifecycle through Robolectric or a fragment transaction, and
 * compares the list with the expected sequence. Every case shares the list, so each step must
 * clear it right before it creates its activity or fragment.
 */
package com.ralrolor.last.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ralrolor.last.Layouts;
import com.ralrolor.last.fragment.BaseFragment;
import com.ralrolor.last.fragment.BaseMVVMFragment;
import com.solvaria.widget.R;
import com.solvaria.widget.databinding.ActivityFilePickerBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The order in which the module's base activities and fragments call their hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {

    /**
     * Static because Robolectric and the fragment manager create the nested classes through their
     * no-argument constructors, so those instances cannot reach a test object.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * Logs every hook BaseLastActivity calls. The expected order is getLayoutId, then
     * handleIntent, views, data and listeners.
     */
    public static class PlainActivity extends BaseLastActivity {
        @Override public int getLayoutId() { calls.add("layout"); return Layouts.dialog_details_layout; }
        @Override public void handleIntent(@NonNull Intent intent) { calls.add("intent"); }
        @Override public void initViews() { calls.add("views"); }
        @Override public void initData() { calls.add("data"); }
        @Override public void bindListeners() { calls.add("listeners"); }
    }

    public static class HostActivity extends BaseLastFragmentActivity {
        /**
         * onPreCreate is the extra hook of the fragment-activity base, and the test expects it
         * before getLayoutId.
         */
        @Override public void onPreCreate(@Nullable Bundle savedInstanceState) { calls.add("preCreate"); }
        @Override public int getLayoutId() { calls.add("layout"); return Layouts.dialog_details_layout; }
        @Override public void handleIntent(@NonNull Intent intent) { calls.add("intent"); }
        @Override public void initViews() { calls.add("views"); }
        @Override public void initData() { calls.add("data"); }
        @Override public void bindListeners() { calls.add("listeners"); }
    }

    public static class PlainFragment extends BaseFragment {
        @Override protected int getLayoutId() { return Layouts.dialog_details_layout; }
        @Override protected void initArguments() { calls.add("arguments"); }
        /**
         * Logging whether rootView is set shows that the base fragment has its root view before it
         * calls initViews.
         */
        @Override protected void initViews() { calls.add("views " + (rootView != null)); }
        @Override protected void initData() { calls.add("data"); }
    }

    public static class BoundFragment extends BaseMVVMFragment<ActivityFilePickerBinding> {
        /**
         * ActivityFilePickerBinding is generated from activity_file_picker, so the layout returned
         * here must match the binding type.
         */
        @Override protected int getLayoutId() { return R.layout.activity_file_picker; }
        @Override protected void initArguments() { calls.add("arguments"); }
        @Override protected void initViews() { calls.add("views " + (binding != null)); }
        @Override protected void initData() { calls.add("data"); }
    }

    @Test
    public void activitiesRunTheirHooksInOrder() {
        calls.clear();
        Robolectric.setupActivity(PlainActivity.class);
        assertEquals(List.of("layout", "intent", "views", "data", "listeners"), calls);

        calls.clear();
        Robolectric.setupActivity(HostActivity.class);
        assertEquals(List.of("preCreate", "layout", "intent", "views", "data", "listeners"), calls);
    }

    @Test
    public void fragmentsRunTheirHooksInOrder() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout container = new FrameLayout(activity);
        // Id 1 is the container id passed to add(), so the fragments have a view to attach under.
        container.setId(1);
        activity.setContentView(container);

        calls.clear();
        // commitNow runs the transaction synchronously, so the hooks are logged before the
        // assertion.
        activity.getSupportFragmentManager().beginTransaction().add(1, new PlainFragment()).commitNow();
        assertEquals(List.of("arguments", "views true", "data"), calls);

        calls.clear();
        BoundFragment bound = new BoundFragment();
        activity.getSupportFragmentManager().beginTransaction().add(1, bound).commitNow();
        // Runs anything posted to the main thread during the transaction before the log and the
        // view are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("arguments", "views true", "data"), calls);
        assertNotNull(bound.getView());
    }
}

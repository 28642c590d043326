package cn.prirenia.uikit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * A page stack inside an activity, as every tab and wrapper activity hosts it: push a page over
 * the root, then back pops it and the root shows again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UINavigationFragmentTest {

    /**
     * A page whose view is a text, so a test can see which page is shown.
     */
    public static class TextPage extends UIFragment {
        public TextPage() {
        }

        TextPage(String text) {
            Bundle args = new Bundle();
            args.putString("text", text);
            setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView textView = new TextView(inflater.getContext());
            textView.setText(requireArguments().getString("text"));
            return textView;
        }
    }

    @Test
    public void pushThenBackShowsRootAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);

        TextPage root = new TextPage("root");
        UINavigationFragment navigation = UINavigationFragment.init(root, true);
        activity.getSupportFragmentManager().beginTransaction()
                .add(container.getId(), navigation).commitNow();
        idle();

        assertSame(root, navigation.getTopChildFragment());
        assertTrue(root.isVisible());
        assertSame(navigation, root.requireNavigationFragment());
        // Only the root: back is left to the activity.
        assertFalse(navigation.onBackPressed());

        TextPage detail = new TextPage("detail");
        root.requireNavigationFragment().pushFragment(detail, true);
        idle();

        assertSame(detail, navigation.getTopChildFragment());
        assertTrue(detail.isVisible());
        assertEquals("detail", ((TextView) detail.requireView()).getText().toString());
        assertTrue(root.isHidden());
        assertEquals(2, navigation.getChildFragmentManager().getBackStackEntryCount());

        // The activity's back press goes to the navigation fragment, which pops the detail page.
        assertTrue(navigation.onBackPressed());
        idle();

        assertSame(root, navigation.getTopChildFragment());
        assertFalse(root.isHidden());
        assertTrue(root.isVisible());
        assertFalse(detail.isAdded());
        assertEquals(1, navigation.getChildFragmentManager().getBackStackEntryCount());
        assertFalse(navigation.onBackPressed());
    }

    /**
     * Hosts a navigation fragment the way NPBaseWrapperActivity does: added on a fresh start,
     * restored by the fragment manager after recreation.
     */
    public static class HostActivity extends FragmentActivity {
        static final int CONTAINER_ID = 0x7f0f0001;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER_ID);
            setContentView(container);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(CONTAINER_ID, UINavigationFragment.init(new TextPage("root"), true)).commitNow();
            }
        }
    }

    @Test
    public void pagesSurviveRecreation() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        idle();
        controller.recreate();
        idle();
        UINavigationFragment navigation = (UINavigationFragment) controller.get()
                .getSupportFragmentManager().findFragmentById(HostActivity.CONTAINER_ID);
        UIFragment top = navigation.getTopChildFragment();
        assertEquals("root", ((TextView) top.requireView()).getText().toString());
        assertTrue(top.isVisible());
    }

    @Test
    public void pagesSurviveViewRecreation() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        UINavigationFragment navigation = (UINavigationFragment) activity
                .getSupportFragmentManager().findFragmentById(HostActivity.CONTAINER_ID);
        activity.getSupportFragmentManager().beginTransaction().detach(navigation).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(navigation).commitNow();
        idle();
        assertTrue(navigation.getTopChildFragment().isVisible());
        assertEquals(1, navigation.getChildFragmentManager().getBackStackEntryCount());
    }

    private static void idle() {
        // Long enough for the 350 ms page animations to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

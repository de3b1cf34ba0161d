/*
 * Checks the pull-to-refresh states that RefreshableView reports through its helper, with each
 * reported state recorded in order. Fake touch events are sent straight to onTouchEvent on a view
 * that has been laid out but never attached. The first pull goes past the arrived height and is
 * released there; the refresh is then completed and the looper advanced. The second pull is short,
 * and after enable(false) a further pull must report nothing.
 */
package com.obtavio.actiplans.android.lib.refreshable;

import static org.junit.Assert.assertEquals;
import static com.obtavio.actiplans.android.lib.refreshable.RefreshableView.STATE_ARRIVED;
import static com.obtavio.actiplans.android.lib.refreshable.RefreshableView.STATE_NORMAL;
import static com.obtavio.actiplans.android.lib.refreshable.RefreshableView.STATE_NOT_ARRIVED;
import static com.obtavio.actiplans.android.lib.refreshable.RefreshableView.STATE_REFRESHING;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The class alone, without the app's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshableViewTest {
    private final List<Integer> states = new ArrayList<>();
    private RefreshableView view;

    /**
     * The states MainActivity acts on: normal at rest, not arrived when pulled short, arrived past
     * the arrived height, refreshing when released there; normal again once the refresh completes
     * or a short pull is let go.
     */
    @Test
    public void pullReportsStatesAndReturnsToNormal() {
        view = new RefreshableView(RuntimeEnvironment.getApplication());
        view.setRefreshableHelper(new RefreshableHelper() {
            public View onInitRefreshHeaderView() { return new View(view.getContext()); }
            // Sets the refresh heights: the header rests at 0, and both refreshing and arrived are
            // at 100.
            public boolean onInitRefreshHeight(int refreshHeight) {
                view.setRefreshNormalHeight(0);
                view.setRefreshingHeight(100);
                view.setRefreshArrivedStateHeight(100);
                return false;
            }
            public void onRefreshStateChanged(View header, int state) { states.add(state); }
        });
        // Gives the view a size of 480 x 800 before any touch.
        view.layout(0, 0, 480, 800);

        touch(MotionEvent.ACTION_DOWN, 0);
        // A 100-pixel move still counts as short of the arrived height of 100; the 300-pixel move
        // that follows passes it.
        touch(MotionEvent.ACTION_MOVE, 100);
        touch(MotionEvent.ACTION_MOVE, 300);
        touch(MotionEvent.ACTION_UP, 300);
        view.onCompleteRefresh();
        // Advances main-looper time by one second; the final STATE_NORMAL is expected only after
        // this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(STATE_NORMAL, STATE_NOT_ARRIVED, STATE_ARRIVED, STATE_REFRESHING,
                STATE_NORMAL), states);

        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 100);
        touch(MotionEvent.ACTION_UP, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After disabling, the pull to 300 adds no states, so the expected list ends with the
        // NORMAL from the short pull.
        view.enable(false);
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 300);
        assertEquals(Arrays.asList(STATE_NORMAL, STATE_NOT_ARRIVED, STATE_ARRIVED, STATE_REFRESHING,
                STATE_NORMAL, STATE_NOT_ARRIVED, STATE_NORMAL), states);
    }

    private void touch(int action, float y) {
        // The arguments are downTime, eventTime, action, x, y and metaState. recycle returns the
        // event to the shared pool once it has been handled.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}

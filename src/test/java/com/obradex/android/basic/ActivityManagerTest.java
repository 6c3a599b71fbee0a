/*
 * Tests ActivityManager as a stack that follows activity lifecycles once initialize has bound it
 * to the application. Launches push onto the stack, and a destroy removes that entry from wherever
 * it sits. The manager's own operations finish activities: pop, popping to a milestone or the
 * root, re-rooting and finishing all. Because the stack follows lifecycle callbacks, only
 * activities launched after initialize are counted. The last test checks that AppManager's
 * activity stack reads the process-wide manager bound through ApplicationContext.
 */
package com.obradex.android.basic;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

    private ActivityManager manager;

    @Before
    public void setUp() {
        manager = new ActivityManager();
        // A new manager per test, so activities from earlier tests are not on its stack.
        manager.initialize(RuntimeEnvironment.getApplication());
    }

    private static Activity open() {
        // setup drives create, start and resume, so the manager records the launch.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void followsLaunchOrderAndDestroy() {
        Activity a = open();
        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).setup();
        Activity c = open();
        assertEquals(3, manager.size());
        assertSame(c, manager.peek());
        assertSame(b.get(), manager.peekPrevious());

        // Destroying the middle entry removes only it: size drops from 3 to 2, c stays on top and
        // a moves up to sit below c.
        b.pause().stop().destroy();
        assertEquals(2, manager.size());
        assertSame(a, manager.peekPrevious());

        // pop finishes c and drops it from the stack at once, without waiting for a destroy, so a
        // becomes the top and nothing remains below it.
        manager.pop();
        assertTrue(c.isFinishing());
        assertSame(a, manager.peek());
        assertNull(manager.peekPrevious());
    }

    @Test
    public void milestoneAndRoot() {
        Activity a = open();
        Activity b = open();
        // Marks b, the current top, so the next popToMilestone finishes everything launched after
        // it.
        manager.createMilestone();
        Activity c = open();
        Activity d = open();
        manager.popToMilestone();
        assertTrue(c.isFinishing() && d.isFinishing());
        assertSame(b, manager.peek());

        // Without a milestone the pop goes down to the bottom entry, which always stays.
        manager.removeMilestone();
        Activity e = open();
        manager.popToMilestone();
        assertTrue(e.isFinishing() && b.isFinishing());
        assertSame(a, manager.peek());
        assertEquals(1, manager.size());

        Activity f = open();
        // Finishes everything below f, so a is finished and f becomes the only entry, and
        // therefore the root.
        manager.attachToRoot();
        assertTrue(a.isFinishing());
        assertEquals(1, manager.size());
        Activity g = open();
        Activity h = open();
        // Finishes g and h but keeps the root f open, unlike finishAll.
        manager.popToRoot();
        assertTrue(g.isFinishing() && h.isFinishing());
        assertSame(f, manager.peek());
        assertFalse(f.isFinishing());

        // finishAll also finishes the root and leaves the stack empty.
        manager.finishAll();
        assertTrue(f.isFinishing());
        assertEquals(0, manager.size());
    }

    @Test
    public void appManagerStackReadsTheLiveManager() {
        // The activity stack is a process-wide singleton: bind it to this test's application.
        ReflectionHelpers.setField(ApplicationContext.getInstance(), "mInitialized", new AtomicBoolean(false));
        ApplicationContext.initialize(RuntimeEnvironment.getApplication());
        Activity first = open();
        open();
        // Two activities were opened, so the previous one is the first, sitting below the top.
        assertSame(first, AppManager.getInstance().getActivityStack().getPreviousActivity());
    }
}

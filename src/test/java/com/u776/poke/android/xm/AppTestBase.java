/*
 * Gives Robolectric tests a started MainActivity and helpers that drive the main looper, read logs
 * by tag and answer started activities, after clearing static singletons by reflection before each
 * test.
 */
package com.u776.poke.android.xm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaltalin.multisdk.MultiSdkMgr;
import com.jaltalin.share.SCShare;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Starts MainActivity as the device does; each test runs as a fresh start of the app's process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	MainActivity activity;

	@Before
	public void newProcess() throws Exception {
		// These statics outlive a test inside one JVM, so they are nulled first; a renamed field
		// makes getDeclaredField throw and every test fail.
		setStatic(MultiSdkMgr.class, "m_instance", null);
		setStatic(SCShare.class, "mWeiXinApi", null);
		setStatic(SCShare.class, "mTencent", null);
	}

	MainActivity start() {
		// setup() takes the activity through create, start and resume; idle then runs whatever
		// those steps posted to the main looper.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The delegate's callbacks so far, as MainActivity logs them. */
	static List<String> callbacks() {
		return logs(MainActivity.TAG);
	}

	/**
	 * Messages come back in the order they were logged for that tag, across the whole test.
	 */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Answers the activity that the app started last for a result, as the device does. */
	Intent answer(int resultCode, Intent data) {
		// getNext takes the started activity off the queue, so each call answers a different
		// start.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		idle();
		return started.intent;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as background work hands back to it. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 10 seconds with an AssertionError.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The sleep lets worker threads progress, and idle runs whatever they posted, before
			// the condition is tested again.
			Thread.sleep(10);
			idle();
		}
	}
}

/*
 * Keeps its own back stack of ActivityControllers: start pauses and stops the top screen, builds
 * the next one through setup and pushes it. settle runs the main looper and then followActivities
 * turns the intents the app started into new screens and pops finished ones. Screens are read by
 * walking the visible view trees of the top activity, its shown dialogs and the latest popup. tap,
 * longPress and type find their target by label in the same walk, topmost window first. Device
 * state is static and set up once per Robolectric application.
 */
package com.dormerel.juniorhelp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.server.ContentServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's part for the app under Robolectric, and no more: it starts the screens that the
 * app asks for (as the launcher and the activity manager would), hands a user's taps, long presses,
 * typing and back presses to what the screen shows, lets the app's threads and timers run, and
 * reads the screen back as text. The README's launcher and the tests both drive the app through it.
 */
public final class AppDriver {
	/**
	 * followActivities never pops the bottom entry, so once start has run, top() always has a
	 * screen.
	 */
	private final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * ShadowToast's count at the last toasts() call, used to report only toasts shown since then.
	 */
	private int toastsSeen;
	/** What the app asked for that no screen of its own answers (e.g. a share sheet). */
	public final List<Intent> otherIntents = new ArrayList<Intent>();

	/** Starts the app as Android's launcher does and waits until the splash is gone. */
	public static AppDriver startHome() {
		setUpDevice();
		AppDriver driver = new AppDriver();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), HomeGroupActivity.class);
		driver.start(HomeGroupActivity.class, launch);
		HomeGroupActivity home = (HomeGroupActivity) driver.top();
		// Polls up to 100 times, about 10 seconds of settle, for the splash to hide, and returns
		// even if it stays visible.
		for (int i = 0; i < 100 && home.startLayout.getVisibility() == View.VISIBLE; i++)
			driver.settle(100);
		return driver;
	}

	/**
	 * Android's activity thread, which starts an ActivityGroup's tab screens, has a system context
	 * whose package service answers who the SDK sandbox is; Robolectric's has neither.
	 */
	/**
	 * The device the app runs on: its storage (4 GB, half free) and a mounted SD card (1 GB free),
	 * its media player (every audio file plays for two minutes) and what hosting tab screens needs.
	 */
	public static void setUpDevice() {
		// Runs once per Robolectric application: a call with the same application is skipped, and
		// a new application gets the full setup again.
		if (device == RuntimeEnvironment.getApplication())
			return;
		device = RuntimeEnvironment.getApplication();
		// Robolectric keeps the app's statics from test to test: the default storage folder, fixed
		// once, starts empty on each new device.
		deleteTree(new File(AppConstants.rootDir));
		// A proxy that is already set, for example by serve, is kept as it is.
		if (System.getProperty("http.proxyHost") == null) {
			// No content server yet: the device's network leads nowhere but this machine.
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", "9");
		}
		// A new device: the points account of the points stand-in starts afresh.
		ReflectionHelpers.setStaticField(com.dormerel.points.PointsManager.class, "instance", null);
		File storage = android.os.Environment.getExternalStorageDirectory();
		// The card folder sits beside the primary storage folder and is named sdcard1, like its
		// volume.
		File card = new File(storage.getParentFile(), "sdcard1");
		card.mkdirs();
		// Both folders get fixed StatFs figures, so free-space queries on them always give the
		// same answers.
		org.robolectric.shadows.ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
		org.robolectric.shadows.ShadowStatFs.registerStats(card, 1 << 19, 1 << 18, 1 << 18);
		android.os.storage.StorageManager volumes = RuntimeEnvironment.getApplication()
				.getSystemService(android.os.storage.StorageManager.class);
		// The list is reset first, so it holds just the two volumes added below.
		shadowOf(volumes).resetStorageVolumeList();
		shadowOf(volumes).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder("primary", storage,
				"内部存储", android.os.Process.myUserHandle(), android.os.Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
		shadowOf(volumes).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder("sdcard1", card,
				"SD卡", android.os.Process.myUserHandle(), android.os.Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
		// MediaInfo takes the duration in ms and the prepare delay, so every source is 120000 ms
		// long and prepares with no delay.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(120000, 0));
		hostTabScreens();
	}

	/**
	 * The application that setUpDevice last prepared, compared by identity to skip repeat calls.
	 */
	private static android.app.Application device;

	/**
	 * Children are deleted first because File.delete removes a directory only when it is empty; a
	 * missing path lists as null and is just skipped.
	 */
	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			deleteTree(children[i]);
		file.delete();
	}

	private static void hostTabScreens() {
		android.content.Context system = RuntimeEnvironment.getApplication().getBaseContext();
		// Sets the activity thread's system context to the application's base context, so code
		// that asks the activity thread for it gets a working Context.
		ReflectionHelpers.setField(ReflectionHelpers.callStaticMethod(android.app.ActivityThread.class,
				"currentActivityThread"), "mSystemContext", system);
		final Object packages = ReflectionHelpers.getField(system.getPackageManager(), "mPM");
		// Only a java.lang.reflect.Proxy is wrapped; the new proxy answers
		// getSdkSandboxPackageName itself and passes every other call to the old one unchanged.
		if (java.lang.reflect.Proxy.isProxyClass(packages.getClass()))
			ReflectionHelpers.setField(system.getPackageManager(), "mPM", java.lang.reflect.Proxy.newProxyInstance(
					packages.getClass().getClassLoader(), packages.getClass().getInterfaces(), (proxy, method, args) ->
							method.getName().equals("getSdkSandboxPackageName") ? "com.android.sdksandbox"
									: method.invoke(packages, args)));
	}

	/**
	 * Serves the folder as the app's content server on this machine: the saved server setting points
	 * at it, and so does the device's HTTP proxy setting, so that the addresses the app switches to
	 * after a failed download reach this machine too, never the hosts the code names.
	 */
	public static ContentServer serve(File folder) throws IOException {
		// The device is set up first; a later call for the same application is skipped anyway, and
		// its proxy step leaves an existing proxy alone.
		setUpDevice();
		ContentServer server = ContentServer.start(folder, 0);
		String url = "http://localhost:" + server.port();
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.prefName, 0).edit()
				.putString(AppConstants.urlIpUse08Key, url).commit();
		// Set directly as well, because HomeGroupActivity reads the saved address only in
		// onCreate.
		AppConstants.serverUrl = url;
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		// The old top is paused and stopped but not destroyed, so that it can be resumed when the
		// new screen finishes.
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).pause().stop();
		// setup drives the new activity through create, start, postCreate, resume and visible
		// before it is pushed.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		stack.add(controller);
		return controller.get();
	}

	public Activity top() {
		// Throws IndexOutOfBoundsException when nothing has been started yet.
		return stack.get(stack.size() - 1).get();
	}

	/** Lets the app run for about ms of real time: its threads, its main-thread messages and timers. */
	public void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		// Each round idles the main looper for 100 ms of its clock, starts any requested screens,
		// then sleeps 20 ms of real time so background threads can run; at least one round runs,
		// even for ms 0.
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			followActivities();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Waits up to seconds for the text to show on the screen or in a toast. */
	public boolean waitFor(String text, int seconds) {
		// Runs seconds * 5 rounds of settle(200): for seconds 3, up to 15 checks over about 3
		// seconds. String.valueOf keeps a null toast text from throwing.
		for (int i = 0; i < seconds * 5; i++) {
			if (screen().contains(text) || String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text))
				return true;
			settle(200);
		}
		return false;
	}

	/** Starts the screens the app asked for, and drops the ones that finished. */
	private void followActivities() {
		// A tab screen's parent is its ActivityGroup, as Android's activity thread sets it.
		if (top() instanceof android.app.ActivityGroup) {
			// Only the group's current child gets its parent set, and this is redone every round
			// because the current child changes with the tab.
			Activity tab = ((android.app.ActivityGroup) top()).getLocalActivityManager().getCurrentActivity();
			if (tab != null)
				shadowOf(tab).setParent(top());
		}
		Intent intent;
		// Drains every pending start request; an intent without a component goes to otherIntents
		// instead of being started.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent() == null) {
				otherIntents.add(intent);
				continue;
			}
			try {
				// The class is looked up by name, so a component this class loader cannot find
				// throws IllegalStateException.
				start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		// Finished screens are popped from the top and the one below each is resumed; the bottom
		// screen stays even when it is finishing.
		while (stack.size() > 1 && top().isFinishing()) {
			stack.remove(stack.size() - 1).pause().stop().destroy();
			stack.get(stack.size() - 1).start().resume();
		}
	}

	/** The windows the user sees, lowest first: the top screen, its open dialogs, an open popup. */
	private List<View> windows() {
		List<View> roots = new ArrayList<View>();
		roots.add(top().getWindow().getDecorView());
		// Dialogs come in the order they were shown, so the one shown last ends up topmost.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				roots.add(dialog.getWindow().getDecorView());
		// Only the latest popup is checked, so an older popup that is still showing is not seen.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing())
			roots.add(popup.getContentView());
		return roots;
	}

	/** The screen as text: labels, [buttons], {icons}, list rows as "- ...", one window after another. */
	public String screen() {
		StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + " ==\n");
		List<View> roots = windows();
		for (int i = 0; i < roots.size(); i++) {
			if (i > 0)
				out.append("-- window --\n");
			describe(roots.get(i), out, "");
		}
		return out.toString();
	}

	private static String label(View view) {
		// Order matters: CompoundButton, EditText and Button all extend TextView, so the specific
		// checks must come before the plain TextView one.
		if (view instanceof CompoundButton)
			return (((CompoundButton) view).isChecked() ? "(x) " : "( ) ") + ((TextView) view).getText();
		if (view instanceof EditText)
			return "<" + ((EditText) view).getText() + ">";
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			// Blank text gives no label, so an empty TextView neither shows in the output nor can
			// be found.
			if (text.isEmpty())
				return null;
			return view instanceof android.widget.Button ? "[" + text + "]" : text;
		}
		if (view instanceof ImageView && view.getContentDescription() != null)
			return "{" + view.getContentDescription() + "}";
		// Example: a bar at 30000 of 120000 reads "30000/120000", and a bar with max 0 gets no
		// label.
		if (view instanceof ProgressBar && ((ProgressBar) view).getMax() > 0)
			return ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax();
		return null;
	}

	private void describe(View view, StringBuilder out, String indent) {
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		String label = label(view);
		if (label != null)
			out.append(indent).append(label.replace('\n', ' ')).append('\n');
		// Adapter views list every adapter position, not only the laid-out rows, each flattened
		// onto one line with " | " between its labels.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
				StringBuilder row = new StringBuilder();
				describe(row(list, p), row, "");
				out.append(indent).append("- ").append(row.toString().trim().replace("\n", " | ")).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				describe(group.getChildAt(i), out, indent);
		}
	}

	/** The row at position p: the laid-out child when it is on screen, else a fresh one from the adapter. */
	private static View row(AdapterView<?> list, int p) {
		// Example: with first visible 4 and 3 children, positions 4 to 6 come from the screen,
		// while position 9 is built by getView with no convertView.
		int first = list.getFirstVisiblePosition();
		if (list.getChildCount() > 0 && p >= first && p < first + list.getChildCount())
			return list.getChildAt(p - first);
		return list.getAdapter().getView(p, null, list);
	}

	/** A view the user can point at, with the list and row it stands in when it is in one. */
	private static final class Target {
		View view;
		AdapterView<?> list;
		/**
		 * Position -1, with list and row null, means the view is not inside an adapter view.
		 */
		int position = -1;
		View row;
	}

	/**
	 * Finds what "text" points at in the topmost window that shows it: an exact label first, else a
	 * label containing it. "text@rowText" means the element inside the list row that shows rowText.
	 */
	private Target find(String text) {
		String within = null;
		int at = text.indexOf('@');
		// at > 0, so a text starting with @ is matched literally; "Delete@Unit 2" gives text
		// "Delete" and within "Unit 2".
		if (at > 0) {
			within = text.substring(at + 1);
			text = text.substring(0, at);
		}
		List<View> roots = windows();
		// Every window is searched for an exact match before any window is searched for a partial
		// one, so an exact label in a lower window wins over a partial one on top.
		for (int exact = 1; exact >= 0; exact--)
			for (int i = roots.size() - 1; i >= 0; i--) {
				Target target = new Target();
				if (search(roots.get(i), text, within, exact == 1, target))
					return target;
			}
		throw new AssertionError("nothing shows \"" + text + "\" on the screen:\n" + screen());
	}

	private boolean search(View view, String text, String within, boolean exact, Target target) {
		if (view.getVisibility() != View.VISIBLE)
			return false;
		String label = label(view);
		// While within is set, no label outside a list row can match; only rows whose text
		// contains within are searched, and within is dropped inside them.
		if (within == null && label != null && matches(label, text, exact)) {
			target.view = view;
			return true;
		}
		// An adapter view ends the walk of its subtree; its children are reached only through
		// row().
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
				View row = row(list, p);
				if (within != null) {
					StringBuilder rowText = new StringBuilder();
					describe(row, rowText, "");
					if (!rowText.toString().contains(within))
						continue;
				}
				Target inRow = new Target();
				if (search(row, text, null, exact, inRow)) {
					target.view = inRow.view;
					target.list = list;
					target.position = p;
					target.row = row;
					return true;
				}
			}
			return false;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				if (search(group.getChildAt(i), text, within, exact, target))
					return true;
		}
		return false;
	}

	private static boolean matches(String label, String text, boolean exact) {
		// Strips the [ ], { } or < > wrapper and the "( ) " or "(x) " prefix that label adds, so
		// "[OK]" matches "OK".
		String bare = label.replaceAll("^[\\[{<]|[\\]}>]$", "").replaceAll("^\\((x| )\\) ", "");
		return exact ? bare.equals(text) : bare.contains(text);
	}

	public void tap(String text) {
		Target target = find(text);
		View clickable = target.view;
		// Climbs from the found view to the nearest ancestor that has a click listener or is a
		// checkable button, stopping at the row.
		while (clickable != null && clickable != target.row && !clickable.hasOnClickListeners()
				&& !(clickable instanceof CompoundButton))
			clickable = clickable.getParent() instanceof View ? (View) clickable.getParent() : null;
		// Failing that, a row falls back to the list's item click, then to a click on the row
		// itself; outside any list, the found view is clicked anyway.
		if (clickable != null && clickable != target.row)
			clickable.performClick();
		else if (target.list != null && target.list.getOnItemClickListener() != null)
			target.list.performItemClick(target.row, target.position, target.list.getAdapter().getItemId(target.position));
		else if (target.row != null)
			target.row.performClick();
		else
			target.view.performClick();
		// 300 ms lets the click's messages, and the screens it starts, run.
		settle(300);
	}

	public void longPress(String text) {
		Target target = find(text);
		// The first long-clickable view up to the row whose performLongClick returns true takes
		// the press; otherwise the list's item long-click listener is called directly with the
		// row's id.
		for (View view = target.view; view != null && view != target.row; view = view.getParent() instanceof View ? (View) view.getParent() : null)
			if (view.isLongClickable() && view.performLongClick()) {
				settle(300);
				return;
			}
		if (target.list != null && target.list.getOnItemLongClickListener() != null)
			target.list.getOnItemLongClickListener().onItemLongClick(target.list, target.row, target.position,
					target.list.getAdapter().getItemId(target.position));
		else if (target.row != null)
			target.row.performLongClick();
		settle(300);
	}

	/** Types into the field that has the focus, else into the first one shown; "\n" presses the IME action. */
	public void type(String text) {
		// The last entry of windows() is the topmost window, so a field in a shown dialog wins
		// over one on the screen.
		EditText field = firstEditText(windows().get(windows().size() - 1));
		// If neither search finds a field, requestFocus below throws NullPointerException.
		if (field == null)
			field = firstEditText(top().getWindow().getDecorView());
		// Only a trailing newline counts as the action; trim then removes it, along with any outer
		// spaces, before setText.
		boolean action = text.endsWith("\n");
		field.requestFocus();
		field.setText(text.trim());
		// As a user does, the action key is pressed after what the typing started has shown.
		settle(300);
		if (action)
			field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		settle(300);
	}

	private static EditText firstEditText(View view) {
		if (view instanceof EditText && view.getVisibility() == View.VISIBLE)
			return (EditText) view;
		// List views are not searched, so a field inside a list row is never chosen.
		if (view instanceof ViewGroup && !(view instanceof AbsListView))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText field = firstEditText(((ViewGroup) view).getChildAt(i));
				if (field != null)
					return field;
			}
		return null;
	}

	/** The back key: closes the topmost dialog or popup, else the screen. */
	public void back() {
		List<View> roots = windows();
		// More than one window means a dialog or popup lies on top; the popup is dismissed only if
		// it is the topmost window, and otherwise the last showing dialog gets onBackPressed.
		if (roots.size() > 1) {
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (popup != null && popup.isShowing() && popup.getContentView() == roots.get(roots.size() - 1)) {
				popup.dismiss();
			} else {
				List<Dialog> dialogs = ShadowDialog.getShownDialogs();
				for (int i = dialogs.size() - 1; i >= 0; i--)
					if (dialogs.get(i).isShowing()) {
						dialogs.get(i).onBackPressed();
						break;
					}
			}
		} else {
			// With nothing over the screen, the activity handles back itself; if that finishes it,
			// the settle below pops it.
			top().onBackPressed();
		}
		settle(300);
	}

	/** The toasts shown since the last call. */
	public String toasts() {
		// Returns only the latest toast's text, so when several toasts came since the last call,
		// the earlier ones are not reported.
		if (ShadowToast.shownToastCount() == toastsSeen)
			return "";
		toastsSeen = ShadowToast.shownToastCount();
		return ShadowToast.getTextOfLatestToast();
	}
}

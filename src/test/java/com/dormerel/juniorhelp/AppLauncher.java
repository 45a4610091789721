/*
 * Runs an interactive session against the app. `main` runs the `Session` test class through JUnit.
 * That test fills target/content if it is empty, serves it, starts the home screen and then reads
 * one command per line from standard input. Each line is split into a leading word and the rest
 * and passed to `AppDriver`, followed by a settle. Afterwards it prints any intents aimed outside
 * the app, any toast and the screen text. The server is stopped only when input ends or a line
 * reads quit.
 */
package com.dormerel.juniorhelp;

import com.dormerel.server.ContentServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The README's start command: starts the app under Robolectric as Android's launcher would, with the
 * content-server stand-in serving target/content on this machine (filled by stubs/make_content.py
 * when empty), prints what the screen shows, then reads a user's actions from standard input, one a
 * line: tap TEXT, long TEXT, type TEXT, search TEXT (types it and presses the search key), back,
 * wait SECONDS, show, quit. TEXT@ROW points at TEXT inside the list row that shows ROW.
 */
public class AppLauncher {

	public static void main(String[] args) {
		// Set before `JUnitCore` builds the Robolectric runner, so the runner sees the property
		// when it loads.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = new JUnitCore().run(Session.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		// The exit code is 0 only when the session test passed; the trace of every failure has
		// already been printed above.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {

		@Test
		public void run() throws Exception {
			File content = new File("target/content");
			String[] present = content.list();
			// `list()` returns null when the folder is missing, so a missing folder and an empty
			// one both run the generator script. The script is waited for before anything is
			// served.
			if (present == null || present.length == 0)
				new ProcessBuilder("python3", "stubs/make_content.py", content.getPath()).inheritIO().start().waitFor();
			ContentServer server = AppDriver.serve(content);
			AppDriver app = AppDriver.startHome();
			System.out.println(app.screen());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
				// The command is everything before the first space: "tap Unit 1" gives command
				// "tap" and text "Unit 1". A line with no space becomes the whole command with
				// empty text.
				String command = line.trim().replaceAll(" .*", "");
				String text = line.trim().substring(command.length()).trim();
				try {
					if (command.equals("tap"))
						app.tap(text);
					else if (command.equals("long"))
						app.longPress(text);
					else if (command.equals("type"))
						app.type(text);
					else if (command.equals("search"))
						app.type(text + "\n");
					else if (command.equals("back"))
						app.back();
					else if (command.equals("wait"))
						app.settle(Long.parseLong(text) * 1000);
					else if (!command.equals("show") && !command.isEmpty())
						System.out.println("? commands: tap TEXT, long TEXT, type TEXT, search TEXT, back, wait SECONDS, show, quit");
					// Every command, including show and unknown words, ends with a 700 ms settle
					// so the screen printed below includes pending UI work.
					app.settle(700);
				} catch (AssertionError e) {
					// A failed driver assertion prints only its message, and continue skips the
					// intent, toast and screen output for that line.
					System.out.println(e.getMessage());
					continue;
				}
				for (android.content.Intent intent : app.otherIntents)
					System.out.println("(asks Android) " + intent.toUri(0));
				// Cleared so each line reports only the intents raised by its own command.
				app.otherIntents.clear();
				String toast = app.toasts();
				if (!toast.isEmpty())
					System.out.println("(toast) " + toast);
				System.out.println(app.screen());
			}
			server.stop();
		}
	}
}

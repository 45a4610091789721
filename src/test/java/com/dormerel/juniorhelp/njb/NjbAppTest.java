package com.dormerel.juniorhelp.njb;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** A new user's app, started from the launcher with the edition set to 牛津译林版, and its content server. */
public abstract class NjbAppTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	protected File served;
	protected ContentServer server;
	protected AppDriver app;
	protected SharedPreferences prefs;

	@Before
	public void startApp() throws IOException {
		served = tmp.newFolder();
		server = AppDriver.serve(served);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.prefName, Context.MODE_PRIVATE);
		// each test's app data on a storage folder of its own
		prefs.edit().putString(AppConstants.rootPathKey, tmp.newFolder().getPath()).commit();
		app = AppDriver.startHome();
		app.tap("我知道了");
		app.tap("切换版本");
		app.tap("牛津译林版");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A sparse file of the given size whose last byte is mark. */
	protected static File file(File f, long size, int mark) throws IOException {
		f.getParentFile().mkdirs();
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		raf.setLength(size);
		raf.seek(size - 1);
		raf.write(mark);
		raf.close();
		return f;
	}

	protected static int lastByte(File f) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		raf.seek(f.length() - 1);
		int b = raf.read();
		raf.close();
		return b;
	}
}

package com.dormerel.juniorhelp.njb;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.ServedContent;
import com.dormerel.juniorhelp.common.AppConstants;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** A new user's app, started from the launcher with the edition set to 牛津译林版, and its content server. */
public abstract class NjbAppTest {
	@Rule public ServedContent content = new ServedContent();
	protected File served;
	protected AppDriver app;
	protected SharedPreferences prefs;

	@Before
	public void startApp() throws IOException {
		served = content.folder;
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.prefName, Context.MODE_PRIVATE);
		app = AppDriver.startHome();
		app.tap("我知道了");
		app.tap("切换版本");
		app.tap("牛津译林版");
	}

	/** A sparse file of the given size whose last byte is mark. */
	protected static File file(File f, long size, int mark) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(ServedContent.sparse(f, size), "rw");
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

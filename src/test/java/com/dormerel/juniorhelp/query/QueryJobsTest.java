/*
 * Tests the offline dictionary against a dictionary file generated fresh for each test. setUp
 * deletes the device copy and runs stubs/make_content.py into a temporary folder. serveDictionary
 * copies the generated common_dict.db onto the content server when a test wants it downloadable.
 * Tests drive the screen through AppDriver and compare the device file's length with the full
 * generated size, 18588672 bytes.
 */
package com.dormerel.juniorhelp.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.ServedContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

/** The offline dictionary (查词 on the home screen): its download, then suggestions and lookups. */
@RunWith(RobolectricTestRunner.class)
public class QueryJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public ServedContent served = new ServedContent();
	File content;
	/**
	 * Device location of the dictionary; deleted before and after each test so no test sees
	 * another's download.
	 */
	File dict = new File(WordDatabase.dbDirectory, "common_dict.db");

	@Before
	public void setUp() throws Exception {
		dict.delete();
		content = tmp.newFolder();
		Process script = new ProcessBuilder("python3", "stubs/make_content.py", content.getPath()).start();
		// A non-zero exit from the generator fails setup, since every test needs its
		// common_dict.db.
		assertEquals(0, script.waitFor());
	}

	@After
	public void tearDown() {
		dict.delete();
	}

	void serveDictionary() throws IOException {
		new File(served.folder, "commondict").mkdirs();
		Files.copy(new File(content, "commondict/common_dict.db").toPath(), new File(served.folder, "commondict/common_dict.db").toPath());
	}

	static void shows(AppDriver app, String text) {
		assertTrue(app.screen(), app.screen().contains(text));
	}

	static AppDriver openQuery() {
		AppDriver app = AppDriver.startHome();
		app.tap("我知道了");
		app.tap("查词");
		return app;
	}

	@Test
	public void downloadsTheDictionaryThenSuggestsAndLooksUpWords() throws IOException {
		serveDictionary();
		AppDriver app = openQuery();
		shows(app, "离线词典\n");
		shows(app, "需要提前下载词库文件到手机存储卡，词库文件大小为17M");
		app.tap("确认下载");
		assertTrue(app.waitFor("下载成功", 30));
		assertEquals(18588672, dict.length());

		// Typing a prefix lists matches with a short meaning; tapping one shows the full entry.
		app.type("he");
		shows(app, "- hello | int. 你好\n");
		app.tap("hello");
		shows(app, "hello  [hə'ləʊ]  【中文释义】 int. 你好  【词汇搭配】 say hello  【例句】 Hello, Tom!");
		// The trailing newline submits the word, which the generated dictionary lacks.
		app.type("zebra\n");
		shows(app, "无相关查询结果");
		app.type("teacher");
		app.tap("查询");
		shows(app, "teacher  ['tiːtʃə]  【中文释义】 n. 老师");
		// Whitespace-only input is rejected with a toast instead of a lookup.
		app.type("  ");
		app.tap("查询");
		assertEquals("请输入单词", app.toasts());
	}

	/** The dictionary on the device holds only its first 8192 bytes. */
	void shortDictionary() throws IOException {
		byte[] head = new byte[8192];
		RandomAccessFile whole = new RandomAccessFile(new File(content, "commondict/common_dict.db"), "r");
		whole.readFully(head);
		whole.close();
		dict.getParentFile().mkdirs();
		Files.write(dict.toPath(), head);
	}

	@Test
	public void aShortDictionaryIsOfferedAgainAndAFailedDownloadResumes() throws IOException {
		// An 8192-byte device copy still brings the download offer back; with nothing served the
		// download fails, and once the file is served 继续下载 finishes at full length and lookups
		// work.
		shortDictionary();
		AppDriver app = openQuery();
		app.tap("确认下载");
		assertTrue(app.waitFor("下载失败", 30));
		serveDictionary();
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 30));
		assertEquals(18588672, dict.length());
		app.type("wor");
		app.tap("world");
		shows(app, "world  [wɜːld]  【中文释义】 n. 世界");
	}

	@Test
	public void resumingFromAServerThatIgnoresTheRangeAndSendsNoLengthKeepsTheWholeDictionary() throws IOException {
		shortDictionary();
		serveDictionary();
		served.server.ranges = false;
		served.server.lengths = false;
		AppDriver app = openQuery();
		app.tap("确认下载");
		assertTrue(app.waitFor("下载成功", 30));
		// With ranges and lengths both off, the server resends the whole file; the result must be
		// 18588672 bytes, not 8192 more, so the body replaces the stub.
		assertEquals(18588672, dict.length());
	}

	@Test
	public void textTypedWhileASuggestionQueryRunsIsQueriedAfterIt() throws Exception {
		dict.getParentFile().mkdirs();
		// Installs the full dictionary directly, skipping the download.
		Files.copy(new File(content, "commondict/common_dict.db").toPath(), dict.toPath());
		AppDriver app = openQuery();
		QueryActivity query = (QueryActivity) app.top();
		query.searchEdit.setText("a");
		// Polls up to 500 × 10 ms for message 11 to be pending on the screen's handler before
		// typing the next text.
		for (int i = 0; i < 500 && !query.handler.hasMessages(11); i++)
			Thread.sleep(10);
		// The query for "a" is done but not yet shown when "b" is typed.
		query.searchEdit.setText("b");
		app.settle(1000);
		// Only the result for "b" may be showing after a second of settling.
		shows(app, "- book | n. 书\n");
	}
}

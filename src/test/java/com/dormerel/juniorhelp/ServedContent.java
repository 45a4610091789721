/*
 * A JUnit rule for download tests. Before each test it creates a temporary folder and starts a
 * server on it through `AppDriver.serve`; after the test it stops the server, then deletes the
 * folder. `put` and `sparse` create files of a given length without writing their bytes, on the
 * server side or anywhere on the device.
 */
package com.dormerel.juniorhelp;

import com.dormerel.server.ContentServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * For tests that download: a folder that the content-server stand-in serves (AppDriver.serve) while
 * the test runs, and sparse files of given sizes, on the server or on the device.
 */
public class ServedContent extends ExternalResource {
	private final TemporaryFolder tmp = new TemporaryFolder();
	public ContentServer server;
	/** The served folder: a file at folder/p answers the URL path /p. */
	public File folder;

	@Override
	protected void before() throws Throwable {
		tmp.create();
		folder = tmp.newFolder();
		server = AppDriver.serve(folder);
	}

	@Override
	protected void after() {
		server.stop();
		tmp.delete();
	}

	/** A file of that size on the server, at the URL path. */
	public File put(String path, long size) throws IOException {
		return sparse(new File(folder, path), size);
	}

	/** A sparse file of that size, with its folders. */
	public static File sparse(File file, long size) throws IOException {
		// Parent folders are made first so that `RandomAccessFile` can create the file.
		// `setLength` then fixes the size without any data being written.
		file.getParentFile().mkdirs();
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		out.setLength(size);
		out.close();
		return file;
	}
}

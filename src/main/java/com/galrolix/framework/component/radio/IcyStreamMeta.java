/*
 * Fetches the now-playing text of an internet radio stream. refreshMeta opens a connection, reads
 * up to the first metadata block and closes the stream, and parseMetadata turns that block into
 * the map kept in metadata. The getters read that map lazily through getMetadata, so the first
 * getter call does network I/O unless MetadataTask2 has already filled the map off the main
 * thread; after that, every call reuses the same map.
 */
package com.galrolix.framework.component.radio;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the ICY (Shoutcast/Icecast) metadata of a radio stream: asks the server to interleave
 * metadata, skips the first "icy-metaint" bytes of audio and parses the metadata block that
 * follows, e.g. StreamTitle='Artist - Title';
 */
public class IcyStreamMeta {

	private static final String TAG = "IcyStreamMeta";

	/**
	 * Applies separately to connecting and to each read, both limited to 10 000 ms.
	 */
	private static final int TIMEOUT = 10000;

	private final URL streamUrl;
	/**
	 * Null until the first refresh; after that it is never null, even after a failed task load or
	 * a server that sends no metadata.
	 */
	private Map<String, String> metadata;

	public IcyStreamMeta(URL streamUrl) {
		this.streamUrl = streamUrl;
	}

	/**
	 * Background load of the metadata of the first URL given; when that fails, the result holds no
	 * metadata (empty titles).
	 */
	public static class MetadataTask2 extends AsyncTask<URL, Void, IcyStreamMeta> {
		@Override
		protected IcyStreamMeta doInBackground(URL... urls) {
			IcyStreamMeta streamMeta = new IcyStreamMeta(urls[0]);
			try {
				streamMeta.refreshMeta();
			} catch (IOException e) {
				Log.e(TAG, "Can't read metadata of " + urls[0] + ": " + e.getMessage());
				// An empty map, not null, so later getter calls return empty strings without
				// trying the network again.
				streamMeta.metadata = new HashMap<String, String>();
			}
			return streamMeta;
		}
	}

	/**
	 * The whole StreamTitle, "" when the stream sends none.
	 */
	public String getStreamTitle() throws IOException {
		Map<String, String> data = getMetadata();
		String streamTitle = data.get("StreamTitle");
		return streamTitle == null ? "" : streamTitle;
	}

	/**
	 * The part of the StreamTitle before " - ".
	 */
	public String getArtist() throws IOException {
		String streamTitle = getStreamTitle();
		int separator = streamTitle.indexOf(" - ");
		return separator < 0 ? "" : streamTitle.substring(0, separator).trim();
	}

	/**
	 * The part of the StreamTitle after " - ", or all of it without a separator.
	 */
	public String getTitle() throws IOException {
		String streamTitle = getStreamTitle();
		int separator = streamTitle.indexOf(" - ");
		// With 'Artist - Title' the separator is at index 6, so the title starts at index 9 and is
		// 'Title'.
		return separator < 0 ? streamTitle.trim() : streamTitle.substring(separator + 3).trim();
	}

	private Map<String, String> getMetadata() throws IOException {
		if (metadata == null) {
			refreshMeta();
		}
		return metadata;
	}

	private void refreshMeta() throws IOException {
		URLConnection connection = streamUrl.openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		// This header asks the server to interleave metadata; the icy-metaint header read below
		// tells after how many audio bytes it comes.
		connection.setRequestProperty("Icy-MetaData", "1");
		connection.setRequestProperty("Connection", "close");
		connection.connect();

		InputStream stream = connection.getInputStream();
		try {
			int metaDataOffset = 0;
			String metaInt = connection.getHeaderField("icy-metaint");
			if (metaInt != null) {
				metaDataOffset = Integer.parseInt(metaInt.trim());
			}
			if (metaDataOffset == 0) {
				// The server interleaves no metadata.
				metadata = new HashMap<String, String>();
				return;
			}

			// Audio bytes up to the offset, then one length byte (in blocks of 16 bytes), then the
			// metadata.
			long skipped = 0;
			while (skipped < metaDataOffset) {
				// skip may move fewer bytes than asked, or none; when it moves none, one byte is
				// read to tell a slow stream from one that has ended.
				long n = stream.skip(metaDataOffset - skipped);
				if (n <= 0) {
					if (stream.read() == -1) {
						throw new IOException("Stream ended before its metadata");
					}
					n = 1;
				}
				skipped += n;
			}
			int length = stream.read();
			if (length < 0) {
				throw new IOException("Stream ended before its metadata");
			}
			// The length byte counts 16-byte units: 2 means a 32-byte block, and 0 means an empty
			// block and so an empty map.
			byte[] block = new byte[length * 16];
			int read = 0;
			while (read < block.length) {
				int n = stream.read(block, read, block.length - read);
				if (n < 0) {
					// A stream that ends inside the block keeps the bytes read so far and parses
					// only those.
					break;
				}
				read += n;
			}
			// trim also drops the NUL padding at the end of the block, because it removes every
			// char up to U+0020.
			metadata = parseMetadata(new String(block, 0, read, "UTF-8").trim());
		} finally {
			stream.close();
		}
	}

	private static Map<String, String> parseMetadata(String metaString) {
		Map<String, String> metadata = new HashMap<String, String>();
		// Each key='value'; pair becomes one entry, so StreamTitle='x';StreamUrl='y'; gives two;
		// the lazy .*? ends a value at the first ';.
		Pattern pattern = Pattern.compile("([A-Za-z]+)='(.*?)';");
		Matcher matcher = pattern.matcher(metaString);
		while (matcher.find()) {
			metadata.put(matcher.group(1), matcher.group(2));
		}
		return metadata;
	}
}

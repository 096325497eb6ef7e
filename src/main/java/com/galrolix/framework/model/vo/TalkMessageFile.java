/*
 * A chat message carrying a file location as a Uri, either parsed from a string or given directly.
 * Its serialized form puts a "[#file]" tag before the Uri, and its texts say whether the file was
 * sent or received.
 */
package com.galrolix.framework.model.vo;

import android.net.Uri;

import com.galrolix.framework.utils.Resources;

public class TalkMessageFile extends TalkMessage {

	private Uri uri = null;

	public TalkMessageFile(String stringUrl) {
		this.uri = Uri.parse(stringUrl);
	}

	public TalkMessageFile(Uri uri) {
		this.uri=uri;
	}

	protected String buildDisplayedMessage() {
		return (isSent()) ? Resources.StringResources.TALK_FILE_SENT : 
			Resources.StringResources.TALK_FILE_RECEIVED(getProfile().getDisplayName());
	}

	/**
	 * Unlike the displayed text, this one names no sender.
	 */
	public String getNotifiedMessage() {
		return (isSent()) ? Resources.StringResources.TALK_FILE_SENT :
				Resources.StringResources.TALK_FILE_RECEIVED("");
	}

	public Uri getUri() {
		return this.uri;
	}

	/**
	 * A null Uri serializes to the empty string, with no tag.
	 */
	public String getXmppMessage() {
		return (this.uri==null) ? "" : ("[#file]" + this.uri.toString());
	}
}

// Stand-in for the Facebook SDK (com.facebook.share.model): something to share on Facebook.
package com.facebook.share.model;

public abstract class ShareContent {

	ShareContent() {
	}
}

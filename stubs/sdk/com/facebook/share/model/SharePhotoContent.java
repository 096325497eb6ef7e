// Stand-in for the Facebook SDK (com.facebook.share.model): photos to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK, there is no getPhotos, so the photos cannot be read back.
 */
public final class SharePhotoContent extends ShareContent {

	private final List<SharePhoto> photos;

	private SharePhotoContent(List<SharePhoto> photos) {
		this.photos = photos;
	}

	@Override
	public String toString() {
		return "SharePhotoContent{" + photos.size() + " photo(s)}";
	}

	public static final class Builder {
		private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

		public Builder addPhoto(SharePhoto photo) {
			if (photo != null) {
				photos.add(photo);
			}
			return this;
		}

		public SharePhotoContent build() {
			return new SharePhotoContent(new ArrayList<SharePhoto>(photos));
		}
	}
}

// Stand-in for the Facebook SDK (com.facebook): routes activity results to Facebook callbacks; no Facebook screen
// ever returns one here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					// Always false; the real manager dispatches results to registered callbacks.
					return false;
				}
			};
		}
	}
}

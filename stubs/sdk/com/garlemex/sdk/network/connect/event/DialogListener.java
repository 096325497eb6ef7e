// Stand-in for the Garlemex music SDK (com.garlemex.sdk.network.connect.event): the outcome of the sign-in dialog.
package com.garlemex.sdk.network.connect.event;

import android.os.Bundle;

public interface DialogListener {
	void onComplete(Bundle values);

	void onCancel();

	void onException(Exception exception);
}

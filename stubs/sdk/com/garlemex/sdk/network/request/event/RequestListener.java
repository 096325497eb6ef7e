// Stand-in for the Garlemex music SDK (com.garlemex.sdk.network.request.event): the outcome of an asynchronous request.
package com.garlemex.sdk.network.request.event;

public interface RequestListener {
	void onComplete(String response, Object requestId);

	void onException(Exception exception, Object requestId);
}

// Stand-in for the Garlemex music SDK (com.garlemex.sdk.player.event): a radio player's listener.
package com.garlemex.sdk.player.event;

public interface RadioPlayerListener extends PlayerWrapperListener {
	void onTooManySkipsException();
}

// Stand-in for the Garlemex music SDK (com.garlemex.sdk.model): something a player can play.
package com.garlemex.sdk.model;

public interface PlayableEntity {
	long getId();
}

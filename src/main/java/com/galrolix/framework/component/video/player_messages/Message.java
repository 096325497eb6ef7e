package com.galrolix.framework.component.video.player_messages;

/**
 * Interface for an concrete action that can be performed on a VideoPlayer apart from its default
 * state-machine actions. Represents a possible action that can be performed on the {@link com.galrolix.framework.component.video.manager.SingleVideoPlayerManager}
 */
public interface Message {

	/**
	 * To be called when this message is taken from the internal queue so as to be processed.
	 */
	public void polledFromQueue();

	/**
	 * To be called when the {@link com.galrolix.framework.component.video.player_messages.Message} has finished processing
	 */
	public void messageFinished();

	/**
	 * Main business logic for this message lives here.
	 * Must be implemented so as to carry out the work of the message.
	 */
	public void runMessage();
}

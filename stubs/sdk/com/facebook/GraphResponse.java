// Stand-in for the Facebook SDK (com.facebook): the answer to a Graph API request.
package com.facebook;

public final class GraphResponse {

	private final FacebookException error;

	GraphResponse(FacebookException error) {
		this.error = error;
	}

	@Override
	public String toString() {
		return "GraphResponse{error=" + error + "}";
	}
}

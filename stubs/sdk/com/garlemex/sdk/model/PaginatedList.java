// Stand-in for the Garlemex music SDK (com.garlemex.sdk.model): one page of a list from the music server.
package com.garlemex.sdk.model;

import java.util.ArrayList;
import java.util.Collection;

public class PaginatedList<T> extends ArrayList<T> {

	public PaginatedList(Collection<? extends T> items) {
		super(items);
	}
}

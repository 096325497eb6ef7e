/*
 * Extends FunctionSummary with the parameter map and the owning profile needed to run the
 * function. The map is kept as the same object passed to setParameters, not copied, so later
 * changes to it show here.
 */
package com.galrolix.framework.model.vo;

import java.util.Map;

/**
 * A function of a profile with its parameters (name to value), ready to be run by
 * ExecuteFunctionTask.
 */
public class Function extends FunctionSummary {

	private Map<String, String> parameters;
	private ProfileSummary profile;

	public Map<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public void setProfile(ProfileSummary profile) {
		this.profile = profile;
	}
}

/*
 * Registry of pass settings: pass type configurations are keyed by the pass type string the caller
 * supplies, and provider configurations are keyed by each provider's own name.
 */
package com.galrolix.framework.configuration.pass;

import java.util.HashMap;

public class PassConfiguration {

	private HashMap<String, PassTypeConfiguration> passTypeConfigurations;
	private HashMap<String, ProviderConfiguration> providerConfigurations;

	public PassConfiguration() {
		super();
		this.passTypeConfigurations = new HashMap<>();
		this.providerConfigurations = new HashMap<>();
	}

	public void addPassTypeConfiguration(String passType,
			PassTypeConfiguration passTypeConfiguration) {
		this.passTypeConfigurations.put(passType, passTypeConfiguration);
	}

	/**
	 * A second provider with the same getName() replaces the first in the map.
	 */
	public void addProviderConfiguration(
			ProviderConfiguration providerConfiguration) {
		this.providerConfigurations.put(providerConfiguration.getName(),
				providerConfiguration);
	}

	public HashMap<String, PassTypeConfiguration> getPassTypeConfigurations() {
		return passTypeConfigurations;
	}

	public HashMap<String, ProviderConfiguration> getProviderConfigurations() {
		return providerConfigurations;
	}

}

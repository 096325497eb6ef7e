/*
 * Keeps passes in memory as a nested map from account key to provider to pass id to the pass JSON.
 * After every change it writes the whole map to LoginModel as one Gson string. The singleton reads
 * that string only once, when it is constructed. Each public method keys on the account key that
 * LoginModel reports at call time. Provider and pass-type configuration from GalrolixApp decide
 * the replacement rules and which passes are listed as valid. Listing passes first moves guest
 * passes into a logged-in account.
 */
package com.galrolix.framework.model.vo;

import android.text.TextUtils;
import android.util.Log;

import com.galrolix.framework.configuration.pass.PassTypeConfiguration;
import com.galrolix.framework.configuration.pass.ProviderConfiguration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.ro.PassRO;
import com.galrolix.framework.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PassManager {
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static PassManager _instance;
	private HashMap<String, HashMap<String, Map<String, String>>> passROsMap; // <account key, <provider (Es. PayPal), <pass id, pass json>>>


	/**
	 * Falls back to an empty map when nothing is stored, so the methods below can use passROsMap
	 * without null checks.
	 */
	private PassManager() {
		loadPasses();
		if (passROsMap == null)
			passROsMap = new HashMap<String, HashMap<String, Map<String, String>>>();
	}

	/**
	 * Synchronized so that concurrent first calls cannot build two instances.
	 */
	public synchronized static PassManager getInstance() {
		if (_instance == null)
			_instance = new PassManager();

		return _instance;
	}

	/**
	 * Aggiunge un biglietto all'interno dell'account correntemente loggato.
	 * 
	 * @param passRO
	 */
	public void addPass(PassRO passRO) {

		// The pass always goes under the account key that is current at call time.
		String firstKey = LoginModel.getInstance().getAccountKeyForTicketsAccess();

		HashMap<String, Map<String, String>> subMap = passROsMap.get(firstKey);
		if (subMap == null)
			subMap = new HashMap<String, Map<String, String>>();

		// Looks up the provider's configuration to find its pass type, whose mode then decides
		// whether the provider's older passes are kept.
		ProviderConfiguration providerConfiguration = (ProviderConfiguration) GalrolixApp.getInstance().getConfiguration().getPassConfiguration()
				.getProviderConfigurations().get(passRO.getProvider());

		PassTypeConfiguration passTypeConfiguration = (PassTypeConfiguration) GalrolixApp.getInstance().getConfiguration().getPassConfiguration()
				.getPassTypeConfigurations().get(providerConfiguration.getType());

		Map<String, String> subSubMap = subMap.get(passRO.getProvider());
		// In ONLY_ONE mode the provider's previous passes are discarded, so afterwards the
		// provider holds just this pass; otherwise passes accumulate by id, and adding the same id
		// again overwrites its JSON.
		if (subSubMap == null || passTypeConfiguration.getPassMode() == PassTypeConfiguration.PassMode.ONLY_ONE)
			subSubMap = new HashMap<String, String>();

		subSubMap.put(passRO.getPassId(), passRO.toString());

		subMap.put(passRO.getProvider(), subSubMap);
		passROsMap.put(firstKey, subMap);

		// Persists the whole map after each change.
		savePasses();
	}

	public void removePass(PassRO passRO) {

		String firstKey = LoginModel.getInstance().getAccountKeyForTicketsAccess();

		HashMap<String, Map<String, String>> subMap = passROsMap.get(firstKey);
		if (subMap == null)
			subMap = new HashMap<String, Map<String, String>>();

		ProviderConfiguration providerConfiguration = (ProviderConfiguration) GalrolixApp.getInstance().getConfiguration().getPassConfiguration()
				.getProviderConfigurations().get(passRO.getProvider());

		PassTypeConfiguration passTypeConfiguration = (PassTypeConfiguration) GalrolixApp.getInstance().getConfiguration().getPassConfiguration()
				.getPassTypeConfigurations().get(providerConfiguration.getType());

		Map<String, String> subSubMap = subMap.get(passRO.getProvider());
		// In ONLY_ONE mode the provider's map is replaced by an empty one, so this empties that
		// provider entirely, whichever id is passed.
		if (subSubMap == null || passTypeConfiguration.getPassMode() == PassTypeConfiguration.PassMode.ONLY_ONE)
			subSubMap = new HashMap<String, String>();

		subSubMap.remove(passRO.getPassId());

		subMap.put(passRO.getProvider(), subSubMap);
		passROsMap.put(firstKey, subMap);

		savePasses();
	}

	/**
	 * Copies the guest provider map into the current account only when guest has passes and the
	 * account has none, then nulls the guest entry. An account that already has passes leaves
	 * guest passes where they are. The map is saved even when nothing moved.
	 */
	private void transferGuestTicketsToCurrentAccount() {
		
		String firstKey = LoginModel.getInstance().getAccountKeyForTicketsAccess();
		
		HashMap<String, Map<String, String>> subMapAccount = passROsMap.get(firstKey);
		HashMap<String, Map<String, String>> subMapGuest = passROsMap.get("guest");
		
		if(subMapGuest != null && !subMapGuest.isEmpty()) {
			if(subMapAccount == null || subMapAccount.isEmpty()) {
				// transfer tickets from guest
				subMapAccount = new HashMap<String, Map<String,String>>();
				subMapAccount.putAll(subMapGuest);
				passROsMap.put(firstKey, subMapAccount);
				// The guest key stays with a null value, which the null checks above treat like an
				// absent key.
				passROsMap.put("guest", null);
			}
		}
		savePasses();
	}


	/**
	 * Ritorna il biglietto associato all'account correntemente loggato, il provider, e il PasId
	 * 
	 * @param provider
	 * @param passId
	 */
	public PassRO getPass(String provider, String passId) {
		// Returns null when the account, provider or pass id has no entry or the stored JSON is
		// empty; otherwise it parses a new PassRO from the stored JSON on each call.
		PassRO ro = null;

		String firstKey = LoginModel.getInstance().getAccountKeyForTicketsAccess();

		HashMap<String, Map<String, String>> subMap = passROsMap.get(firstKey);
		if (subMap != null) {
			Map<String, String> subSubMap = subMap.get(provider);
			if (subSubMap != null) {
				String json = subSubMap.get(passId);
				if (!TextUtils.isEmpty(json)) {
					ro = new Gson().fromJson(json, PassRO.class);
				}
			}
		}

		return ro;
	}

	/**
	 * Ritorna gli altrettanti String passId associate a un account di un provider
	 */
	public HashMap<String, Map<String, String>> getPasses() {

		String firstKey = LoginModel.getInstance().getAccountKeyForTicketsAccess();

		// Returns the stored provider map itself, not a copy, so a caller's changes alter the
		// manager's state; returns null when the account has no passes.
		HashMap<String, Map<String, String>> subMap = passROsMap.get(firstKey);

		return subMap;
	}

	/**
	 * Restituisce i provider esistenti di un tipo.
	 */
	public List<String> getPassProviderForType(String passType) {

		@SuppressWarnings("unchecked")
		HashMap<String, ProviderConfiguration> providers = GalrolixApp.getInstance().getConfiguration().getPassConfiguration()
				.getProviderConfigurations();

		// Type matching here ignores case, while getPassesList compares types exactly.
		List<String> list = new ArrayList<String>();
		for (ProviderConfiguration provider : providers.values()) {
			if (provider.getType().equalsIgnoreCase(passType)) {
				list.add(provider.getName());
			}
		}

		return list;
	}

	/**
	 * Restitusce la lista di tutti i biglietti presenti per tipo di account.
	 */
	public List<PassRO> getPassesList(String passType) {

		// A null or empty passType means no type filter.
		boolean checkPassType = false;
		if (!TextUtils.isEmpty(passType))
			checkPassType = true;

		// transfer all guest tickets into current logged user
		if(!"guest".equals(LoginModel.getInstance().getAccountKeyForTicketsAccess())) {
			transferGuestTicketsToCurrentAccount();
		}
		
		HashMap<String, Map<String, String>> subMap = getPasses();

		List<PassRO> passROs = new ArrayList<PassRO>();

		if (subMap != null) {
			for (Map.Entry<String, Map<String, String>> entry : subMap.entrySet()) {
				ProviderConfiguration providerConfiguration = (ProviderConfiguration) GalrolixApp.getInstance().getConfiguration().getPassConfiguration()
						.getProviderConfigurations().get(entry.getKey());

				// Exact, case-sensitive type match; providers of other types are skipped whole.
				if (checkPassType && !passType.equals(providerConfiguration.getType()))
					continue;

				for (Map.Entry<String, String> subSubMentry : entry.getValue().entrySet()) {
					PassTypeConfiguration passTypeConfiguration = (PassTypeConfiguration) GalrolixApp.getInstance().getConfiguration().getPassConfiguration()
							.getPassTypeConfigurations().get(providerConfiguration.getType());

					PassRO passRO = new Gson().fromJson(subSubMentry.getValue(), PassRO.class);

					Log.i("PASSMAnager", passRO.getCode() + " - " + passRO.getDate().toString());

					// For pass types that check validity, a pass is skipped unless Util.isAfter
					// reports its date as after now; skipped passes stay stored and are only left
					// out of the result.
					if (passTypeConfiguration.isCheckValidity() && !Util.isAfter(passRO.getDate(), new Date()))
						continue;

					passROs.add(passRO);
				}
			}

			// Sorts by date descending, so the latest-dated pass comes first.
			Collections.sort(passROs, new Comparator<PassRO>() {
				@Override
				public int compare(PassRO lhs, PassRO rhs) {
					return rhs.getDate().compareTo(lhs.getDate());
				}
			});
		}

		return passROs;
	}

	/**
	 * Replaces the string stored in LoginModel with the serialized map.
	 */
	private void savePasses() {
		LoginModel.getInstance().setTicketsAccess(toString());
	}

	/**
	 * Leaves passROsMap untouched when nothing is stored, and the constructor then creates an
	 * empty map.
	 */
	private void loadPasses() {

		String json = LoginModel.getInstance().getTicketsAccess();
		if (!TextUtils.isEmpty(json)) {
			Type type = new TypeToken<HashMap<String, HashMap<String, Map<String, String>>>>() {
			}.getType();
			passROsMap = new Gson().fromJson(LoginModel.getInstance().getTicketsAccess(), type);
		}
	}

	/**
	 * Serializes the whole map, across all accounts, into the form that savePasses stores and
	 * loadPasses reads back.
	 */
	@Override
	public String toString() {
		return new Gson().toJson(passROsMap);
	}

}

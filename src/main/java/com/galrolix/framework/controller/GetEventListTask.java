package com.galrolix.framework.controller;

import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.EventDataRO;
import com.galrolix.framework.service.ro.ProfileListRO;

import java.util.Date;

/**
 * Tâche destinée à récupérer une liste de profils évènements
 */
public class GetEventListTask extends BaseTask<ProfileList> {

	public static  enum EventMode { EVENT_MODE_ALL, EVENT_MODE_BEFORE, EVENT_MODE_AFTER, EVENT_MODE_DAY, EVENT_MODE_MONTH, EVENT_MODE_ONLY_AFTER, EVENT_MODE_ONLY_IN_PROGRESS
	};
	private Integer startIndex = 0;
	private Integer nbResult = 20;
	private Date date;
	private EventMode eventMode;
	private boolean myEvents;
	private boolean displaySections;
	private String profileTypeKey;
	private String parentProfileKey;
	private Long parentId;
	private Long parentOrSubscribedId;
	private boolean noParent;
	private Date dateDay;
	private Long locationProfileId;
	private EventDataRO.SectionModeRO sectionMode = EventDataRO.SectionModeRO.AUTO;
	private boolean filterOnParentTopId;
	private Long parent2Id;

	/**
	 * Constructeur de la tache
	 * @param activity activité sur laquelle est exécutéee la tache
	 * @param date date de redérence à Partir de laquelle
	 * @param eventMode mode de déroulement de la requête
	 * @param myEvents retourner uniquement les évènements pour lesquels l'utilisateur connecté a un crédit
	 * @param displaySections
	 * @param profileTypeKey type de profil des évènements
	 * @param parentProfileKey parent original des évènements
	 * @param parentId
	 * @param startIndex index auquel commence la lecture de la liste
	 * @param nbResults nombre de résultats à retourner
	 * @param parent2Id second filtre pour une recherche sur les parents. Si le premier parentId n'est pas renseigné, le deuxième prend sa place en tant que filtre
	 */
	public GetEventListTask (BaseActivity activity, Date date, EventMode eventMode, boolean myEvents, boolean displaySections, String profileTypeKey, String parentProfileKey,
			Integer startIndex, Integer nbResults, Long parentId, Long parentOrSubscribedId, boolean noParent, Date dateDay, Long locationProfileId, EventDataRO.SectionModeRO sectionMode,
			boolean filterOnParentTopId, Long parent2Id) {
		super(activity);
		this.startIndex = startIndex;
		this.nbResult = nbResults;
		this.date = date;
		this.eventMode = eventMode;
		this.myEvents = myEvents;
		this.displaySections = displaySections;
		this.profileTypeKey = profileTypeKey;
		this.parentProfileKey = parentProfileKey;
		this.parentId = parentId;
		
		if (parentId != null) Log.d("TAAG", parentId.toString());
		else Log.d("TAAG", "null");
		
		this.parentOrSubscribedId = parentOrSubscribedId;
		this.noParent = noParent;
		this.dateDay = dateDay;
		this.locationProfileId = locationProfileId;
		this.filterOnParentTopId = filterOnParentTopId;
		this.parent2Id = parent2Id;
		// Because of the || test, this assignment is taken for every value, including null, so the
		// AUTO default set on the field does not survive a null argument.
		if (sectionMode != null || sectionMode != EventDataRO.SectionModeRO.AUTO) {
			this.sectionMode = sectionMode;
		}
		this.setWorkOnGuest(true);
	}


	@Override
	public ProfileList executeTask () throws Exception {
		EventDataRO data = new EventDataRO();
		// selon le mode de déroulement de la tache, envoi de la date dans un paramètre différent
		switch (eventMode) {
		case EVENT_MODE_BEFORE:
			data.setBefore(date);
			break;
		case EVENT_MODE_AFTER:
			data.setAfter(date);
			break;
		case EVENT_MODE_ONLY_AFTER:
			data.setOnlyAfter(date);				
			break;
		case EVENT_MODE_ONLY_IN_PROGRESS:
			data.setOnlyInProgress(date);
			break;
		case EVENT_MODE_DAY:
			data.setDay(dateDay);
			break;
		case EVENT_MODE_MONTH:
			data.setMonth(dateDay);
			break;
		default:
			data.setCurrent(date);
		}
		
		data.setDisplaySections(displaySections);
		data.setMyEvents(myEvents);
		data.setProfileTypeKey(profileTypeKey);
		data.setParentProfileKey(parentProfileKey);
		data.setStartIndex(startIndex);
		data.setNbResult(nbResult);
		data.setParentorSubscribedId(parentOrSubscribedId);
		data.setNoParent(noParent);		  
		data.setParent2Id(parent2Id);	
		
		// parentId goes into exactly one of the two fields, depending on filterOnParentTopId.
		if (filterOnParentTopId) {
			data.setTopParentId(parentId);
		} else {			
			data.setParentId(parentId);
		}		
		data.setLocationProfileId(locationProfileId);
		// The section mode is sent only in day mode and only when it is not AUTO.
		if (eventMode == EventMode.EVENT_MODE_DAY) {
			if (sectionMode != null && sectionMode != EventDataRO.SectionModeRO.AUTO) {
				data.setSectionMode(sectionMode);
			}
		}
		String sessionId = LoginModel.getInstance().getSessionId();
		ProfileListRO resultLoaded = GalrolixService.getEventList(data, sessionId);	

		// The first page (startIndex 0) recreates the cache entry under buildCacheKey, even when
		// the response is empty. A null startIndex would throw here on unboxing.
		if (startIndex == 0) { 
			// création de l'entrée de cache avec buildCacheKey, même en l'absence de données
			if (resultLoaded == null) {
				resultLoaded = new ProfileListRO();
			}
			resultLoaded.setKey(buildCacheKey());
			resultLoaded.setUpdated(null);
			ProfileListModel.getInstance().createListEntityFromRO(resultLoaded);
		} 
		// récupération de la liste de profils correspondante
		ProfileList videsProfileList = ProfileListModel.getInstance().getListFromRO(resultLoaded);

		return videsProfileList;
	}

	
	
	@Override
	public String buildCacheKey() {
		String eventModeText = "-eventMode:" + eventMode.toString();
		String myEventsText = "-myEvents:" + myEvents;
		String displaySectionsText = "-displaySections:" + displaySections;
		String profileTypeKeyText = "-profileTypeKey:" + profileTypeKey;
		String parentProfileKeyText = "-parentProfileKey:" + parentProfileKey;
		String parentIdText = "-parentId:" + parentId;
		String noParentText = "-noParent:" + noParent;
		return "list-event" + eventModeText + myEventsText + displaySectionsText + profileTypeKeyText + parentProfileKeyText + parentIdText + noParentText;
	}
}

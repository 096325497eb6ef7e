/*
 * Keeps one shared catalog of function categories and converts between service RO objects and the
 * VO objects the app uses. setFunctionsCatalog builds the catalog, which getFunctionsCatalog and
 * getFunctionFromCatalog then read; before that first call the catalog is null. Profile functions
 * are read from a MyProfileRO passed in, while add and remove change the function list of the
 * profile held by LoginModel in place. The converters return null for null input, and lists built
 * from ROs are put in order with Collections.sort, so their element types must be Comparable.
 */
package com.galrolix.framework.model;

import com.galrolix.framework.model.vo.MyFunction;
import com.galrolix.framework.model.vo.MyFunctionCategory;
import com.galrolix.framework.model.vo.MyParameter;
import com.galrolix.framework.model.vo.MyParameterType;
import com.galrolix.framework.service.ro.CategoryRO;
import com.galrolix.framework.service.ro.MyFunctionRO;
import com.galrolix.framework.service.ro.MyParameterRO;
import com.galrolix.framework.service.ro.MyProfileRO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyFunctionModel {
	
	// Attributes
	private static MyFunctionModel _instance = null;
	
	/**
	 * Null until setFunctionsCatalog runs; after that it is a list that may be empty.
	 */
	private List<MyFunctionCategory> myFunctionCategories;
	
	// Constructor
	
	private MyFunctionModel(){
		
	}
	
	/**
	 * Synchronized so that two threads making the first call cannot each create an instance.
	 */
	public static synchronized MyFunctionModel getInstance() {
		if(_instance == null) {
			_instance = new MyFunctionModel();
		}
		return _instance;
	}
	
	// Methods
	
	public List<MyFunctionCategory> getFunctionsCatalog() {
		return this.myFunctionCategories;
	}
	
	/**
	 * Replaces the whole catalog on each call rather than merging, and null or empty input leaves
	 * an empty list rather than null.
	 */
	public void setFunctionsCatalog(List<CategoryRO> categoriesRO){
		this.myFunctionCategories = new ArrayList<MyFunctionCategory>();
		
		if(categoriesRO != null && !categoriesRO.isEmpty()){

			for(CategoryRO categoryRO : categoriesRO){
				this.myFunctionCategories.add(getMyFunctionCategoryFromRO(categoryRO));
			}
			Collections.sort(this.myFunctionCategories);
		}
	}
	
	/**
	 * Builds a new sorted list on each call; it is empty, never null, when the profile or its
	 * function list is missing or empty.
	 */
	public List<MyFunction> getMyFunctions(MyProfileRO myProfileRO){
		List<MyFunction> myFunctions = new ArrayList<MyFunction>();
		
		if(myProfileRO != null && myProfileRO.getFunctionList() != null && !myProfileRO.getFunctionList().isEmpty()){
			for(MyFunctionRO myFunctionRO : myProfileRO.getFunctionList()){
				myFunctions.add(getMyFunctionFromRO(myFunctionRO));
			}
			Collections.sort(myFunctions);
		}
		return myFunctions;
	}
	
	/**
	 * Returns the first entry whose instance id matches, converted to a new VO, or null if none
	 * matches.
	 */
	public MyFunction getMyFunction(MyProfileRO myProfileRO, long functionInstanceId){
		MyFunction myFunction = null;
		
		if(myProfileRO != null && myProfileRO.getFunctionList() != null && !myProfileRO.getFunctionList().isEmpty()){
			
			for(MyFunctionRO myFunctionRO : myProfileRO.getFunctionList()){
				// getFunctionInstanceId is compared here with equals, so an entry without an
				// instance id simply does not match, as in removeFunctionFromMyProfile.
				if(Long.valueOf(functionInstanceId).equals(myFunctionRO.getFunctionInstanceId())){
					myFunction = getMyFunctionFromRO(myFunctionRO);
					break;
				}
			}
		}
		
		return myFunction;
	}
	
	/**
	 * Searches every category's function list in turn and returns the catalog's own object, so
	 * changes to the result change the shared catalog.
	 */
	public MyFunction getFunctionFromCatalog(long functionId){
		if(getFunctionsCatalog() != null && !getFunctionsCatalog().isEmpty()){
			for(MyFunctionCategory myFunctionCategory : getFunctionsCatalog()){
				if(myFunctionCategory.getFunctionList() != null && !myFunctionCategory.getFunctionList().isEmpty()){
					for(MyFunction myFunction : myFunctionCategory.getFunctionList()){
						if(myFunction.getFunctionId().equals(functionId)){
							return myFunction;
						}
					}
				}
			}
			
			return null;
		}else{
			return null;
		}
	}
	
	/**
	 * Changes the logged-in profile's list directly and does nothing when no profile is held.
	 */
	public void addFunctionToMyProfile(MyFunction newFunction){
		if(newFunction != null){
			MyProfileRO myProfile = LoginModel.getInstance().getMyProfile();
			if(myProfile != null){
				MyFunctionRO newFunctionRO = getMyFunctionRO(newFunction);
				
				// The list is created here when absent, so the first function added gets order
				// number 0.
				if(myProfile.getFunctionList() == null){
					myProfile.setFunctionList(new ArrayList<MyFunctionRO>());
				}
				
				// The order number is the size before the add, so with three entries already
				// present the new one gets 3 and sorts after them.
				newFunctionRO.setOrderNum(myProfile.getFunctionList().size());
				
				myProfile.getFunctionList().add(newFunctionRO);
			}
		}
	}
	
	/**
	 * Matches on instance id, so a function without one, such as a catalog entry, is never
	 * removed.
	 */
	public void removeFunctionFromMyProfile(MyFunction removeFunction){
		if(removeFunction != null && removeFunction.getFunctionInstanceId() != null){
			MyProfileRO myProfile = LoginModel.getInstance().getMyProfile();
			if(myProfile != null && myProfile.getFunctionList() != null && !myProfile.getFunctionList().isEmpty()){
				
				for(int i = 0 ; i < myProfile.getFunctionList().size() ; i++){
					if(removeFunction.getFunctionInstanceId().equals(myProfile.getFunctionList().get(i).getFunctionInstanceId())){
						// The break stops after the first match, so only one entry is removed and
						// the loop never runs on indices shifted by the removal.
						myProfile.getFunctionList().remove(i);
						break;
					}
				}
			}
		}
	}
	
	
		/**
	 * Mapping Function
	 * Conversion of RO to VO and vice versa *
	 */
	
	private MyFunctionCategory getMyFunctionCategoryFromRO(CategoryRO categoryRO){
		// Returns null for null input, so a null RO in the list adds a null entry to the catalog.
		if(categoryRO == null){
			return null;
		}else{
			MyFunctionCategory myFunctionCategory = new MyFunctionCategory();
			myFunctionCategory.setName(categoryRO.getName());
			myFunctionCategory.setOrderNum(categoryRO.getOrderNum());
			// When the RO has no functions the category's function list is left unset instead of
			// empty.
			if(categoryRO.getFunctionList() != null && !categoryRO.getFunctionList().isEmpty()){
				myFunctionCategory.setFunctionList(new ArrayList<>());
				for(MyFunctionRO myFunctionRO : categoryRO.getFunctionList()){
					myFunctionCategory.getFunctionList().add(getMyFunctionFromRO(myFunctionRO));
				}
				Collections.sort(myFunctionCategory.getFunctionList());
			}
			return myFunctionCategory;
		}
	}
	
	private MyFunction getMyFunctionFromRO(MyFunctionRO myFunctionRO){
		if(myFunctionRO == null){
			return null;
		}else{
			MyFunction myFunction = new MyFunction();
			myFunction.setName(myFunctionRO.getName());
			myFunction.setDescription(myFunctionRO.getDescription());
			myFunction.setPictureUrl(myFunctionRO.getPictureUrl());
			myFunction.setOrderNum(myFunctionRO.getOrderNum());
			myFunction.setFunctionId(myFunctionRO.getFunctionId());
			myFunction.setFunctionInstanceId(myFunctionRO.getFunctionInstanceId());
			myFunction.setConfigurable(myFunctionRO.isConfigurable());
			myFunction.setCustomizable(myFunctionRO.isCustomizable());
			// The parameter list is always created, so callers get an empty list when the RO has
			// none.
			myFunction.setParameters(new ArrayList<MyParameter>());
			if(myFunctionRO.getParameterList() != null && !myFunctionRO.getParameterList().isEmpty()){
				for(MyParameterRO myParameterRO : myFunctionRO.getParameterList()){
					myFunction.getParameters().add(getMyParameterFromRO(myParameterRO));
				}
				Collections.sort(myFunction.getParameters());
			}
			return myFunction;
		}
	}
	
	/**
	 * Used by addFunctionToMyProfile; description, picture URL and the configurable and
	 * customizable flags are not copied into the RO.
	 */
	public MyFunctionRO getMyFunctionRO(MyFunction myFunction){
		if(myFunction == null){
			return null;
		}else{
			MyFunctionRO myFunctionRO = new MyFunctionRO();
			
			myFunctionRO.setName(myFunction.getName());
			myFunctionRO.setOrderNum(myFunctionRO.getOrderNum());
			myFunctionRO.setFunctionId(myFunction.getFunctionId());
			myFunctionRO.setFunctionInstanceId(myFunction.getFunctionInstanceId());
			
			// The parameter list is always non-null, even when the VO has no parameters.
			myFunctionRO.setParameterList(new ArrayList<MyParameterRO>());
			if(myFunction.getParameters() != null && !myFunction.getParameters().isEmpty()){
				for(MyParameter myParameter : myFunction.getParameters()){
					myFunctionRO.getParameterList().add(getMyParameterRO(myParameter));
				}
			}
			
			return myFunctionRO;
		}
	}
	
	private MyParameter getMyParameterFromRO(MyParameterRO myParameterRO){
		if(myParameterRO == null){
			return null;
		}else{
			MyParameter myParameter = new MyParameter();
			myParameter.setName(myParameterRO.getName());
			myParameter.setLabel(myParameterRO.getLabel());
			myParameter.setValue(myParameterRO.getValue());
			// The RO holds a boxed number, so the order number is copied only when present and
			// otherwise keeps the VO's default.
			if(myParameterRO.getOrderNum() != null){
				myParameter.setOrderNum(myParameterRO.getOrderNum().intValue());
			}
			// Each RO type maps to the VO type of the same name; a value not listed leaves the VO
			// type unset.
			switch(myParameterRO.getType()){
				case NAME:
					myParameter.setType(MyParameterType.NAME);
					break;
				case EMAIL:
					myParameter.setType(MyParameterType.EMAIL);
					break;
				case IDENTIFIER:
					myParameter.setType(MyParameterType.IDENTIFIER);
					break;
				case LOCATION:
					myParameter.setType(MyParameterType.LOCATION);
					break;
				case URL:
					myParameter.setType(MyParameterType.URL);
					break;
				case FACEBOOK:
					myParameter.setType(MyParameterType.FACEBOOK);
					break;
				case LINKEDIN:
					myParameter.setType(MyParameterType.LINKEDIN);
					break;
				case TWITTER:
					myParameter.setType(MyParameterType.TWITTER);
					break;
				case GOOGLEPLUS:
					myParameter.setType(MyParameterType.GOOGLEPLUS);
					break;
				case TEXTAREA:
					myParameter.setType(MyParameterType.TEXTAREA);
					break;
				default:
					break;
			}
			return myParameter;
		}
	}
	
	/**
	 * Only name and value go back to the service; label, type and order number are not carried.
	 */
	private MyParameterRO getMyParameterRO(MyParameter myParameter){
		if(myParameter == null){
			return null;
		}else{
			MyParameterRO myParameterRO = new MyParameterRO();
			myParameterRO.setName(myParameter.getName());
			myParameterRO.setValue(myParameter.getValue());
			return myParameterRO;
		}
	}
}

/*
 * Describes one function entry with a type, name, identifier, images, a parameter list and a list
 * of child FunctionRO entries, so entries can form a tree. Entries sort by orderNum through
 * compareTo, with an unset orderNum counting as 0. setParameterListFromMap replaces the parameter
 * list with the map's values, and it leaves the list untouched when given null.
 */
package com.galrolix.framework.service.ro;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FunctionRO implements Comparable<FunctionRO> {
	public static enum FunctionTypeRO { DEFAULT, MAP, PROFILE, WEB, REST }
	public static enum ConfigurationType { } 
	public static enum VisibilityMode { }
	
	private FunctionTypeRO type;
	private String name;
	private String identifier;
	private Integer orderNum;
	private List<ParameterRO> parameterList = new ArrayList<ParameterRO>();
	/**
	 * Starts empty; children are kept in the order added and are not sorted here, even though
	 * FunctionRO is Comparable.
	 */
	private List<FunctionRO> functionChildrenList = new ArrayList<FunctionRO>();
	private String pictureUrl;
	private String thumbnailUrl;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public FunctionTypeRO getType() {
		return type;
	}
	public void setType(FunctionTypeRO type) {
		this.type = type;
	}
	public Integer getOrderNum() {
		// Null becomes 0 here, so compareTo never unboxes a null. An entry with no order sorts
		// together with entries set to 0.
		return orderNum != null ? orderNum : 0;
	}
	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}
	
	public List<ParameterRO> getParameterList() {
		return parameterList;
	}
	public void setParameterList(List<ParameterRO> parameterList) {
		this.parameterList = parameterList;
	}
	public void setParameterListFromMap(Map<String, ParameterRO> parameterMap) {
		if (parameterMap != null) {
			// Element order follows the map's values() iteration, which is insertion order for a
			// LinkedHashMap and unspecified for a HashMap. The new list is a separate copy, so
			// later changes to the map do not reach it.
			parameterList = new ArrayList<ParameterRO>(parameterMap.values());
		}
	}
	public List<FunctionRO> getFunctionChildrenList() {
		return functionChildrenList;
	}
	public void setFunctionChildrenList(List<FunctionRO> functionChildrenList) {
		this.functionChildrenList = functionChildrenList;
	}
	
	
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	
	public int compareTo(FunctionRO other) {
		// Ascending by orderNum: an entry with 1 sorts before one with 3. Equal orderNum values
		// compare as 0 even when the names differ, so a TreeSet would keep only one of them. A
		// null argument throws NullPointerException.
		return this.getOrderNum().compareTo(other.getOrderNum());
	}
	
}

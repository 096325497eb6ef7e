/*
 * Describes one function as seen by a profile: ids, name, order number, description, flags,
 * picture URL and a list of MyParameterRO. Parameters can be read or written either as the list or
 * as a name-keyed map, and the list is the only storage. The two boolean getters turn null into
 * false, and instances sort by orderNum through compareTo.
 */
package com.galrolix.framework.service.ro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFunctionRO implements Comparable<MyFunctionRO> {

	private Long functionId;
	private Long functionInstanceId;
	private String name;
	private Integer orderNum;
	private String description;
	private Boolean configurable;
	private Boolean customizable;
	private String pictureUrl;

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Starts as an empty list, so getParameterMap works on a fresh object; setParameterList(null)
	 * would undo that.
	 */
	private List<MyParameterRO> parameterList = new ArrayList<MyParameterRO>();

	public List<MyParameterRO> getParameterList() {
		return parameterList;
	}

	/**
	 * Builds a new HashMap on every call from the current list. A name that appears twice keeps
	 * the last entry, so list [a1, b, a2] gives {a: a2, b: b}. Adding to the returned map does not
	 * change the list.
	 */
	public Map<String, MyParameterRO> getParameterMap() {
		Map<String, MyParameterRO> parameterMap = new HashMap<String, MyParameterRO>();
		for (MyParameterRO ro : getParameterList())
			parameterMap.put(ro.getName(), ro);
		return parameterMap;
	}

	public void setParameterList(List<MyParameterRO> parameterList) {
		this.parameterList = parameterList;
	}

	/**
	 * A null map is ignored and the current list stays. Otherwise the list is replaced by the
	 * map's values in the map's own iteration order, so a HashMap gives no fixed parameter order.
	 */
	public void setParameterMap(Map<String, MyParameterRO> parameterMap) {
		if (parameterMap != null)
			parameterList = new ArrayList<MyParameterRO>(parameterMap.values());
	}

	public Long getFunctionInstanceId() {
		return functionInstanceId;
	}

	public void setFunctionInstanceId(Long functionInstanceId) {
		this.functionInstanceId = functionInstanceId;
	}

	public Long getFunctionId() {
		return functionId;
	}

	public void setFunctionId(Long functionId) {
		this.functionId = functionId;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * Null is reported as false, so an unset flag reads as not configurable; the same rule applies
	 * to isCustomizable.
	 */
	public Boolean isConfigurable() {
		return (configurable != null ? configurable : false);
	}

	public void setConfigurable(Boolean configurable) {
		this.configurable = configurable;
	}

	public Boolean isCustomizable() {
		return (customizable != null ? customizable : false);
	}

	public void setCustomizable(Boolean customizable) {
		this.customizable = customizable;
	}

	/**
	 * Orders by orderNum ascending, e.g. 2 sorts before 5. Both objects must have orderNum set,
	 * because a null on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(MyFunctionRO other) {
		return getOrderNum().compareTo(other.getOrderNum());
	}
}

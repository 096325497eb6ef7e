/*
 * Holds one function entry: ids, display text, a picture both as a URL and as a Drawable, two
 * flags, a sort order and its named parameters. Instances sort by order number through compareTo,
 * with an unset order counting as 0. getMyParameter finds a parameter by its exact name.
 */
package com.galrolix.framework.model.vo;

import android.graphics.drawable.Drawable;

import java.util.List;

public class MyFunction implements Comparable<MyFunction>{
	
	private Long functionId;
	private Long functionInstanceId;
	private String name;
	private String description;
	private String pictureUrl;
	private boolean configurable;
	private boolean customizable;
	/**
	 * Stays null until set; getOrderNum replaces null with 0 and stores it.
	 */
	private Integer orderNum;
	private Drawable picture;
	
	private List<MyParameter> parameters;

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

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	/**
	 * Writes 0 back into the field the first time a null order is read, so this getter has a side
	 * effect and never returns null.
	 */
	public Integer getOrderNum() {
		if(orderNum == null){
			orderNum = 0;
		}
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}
	
	public Long getFunctionId() {
		return functionId;
	}

	public void setFunctionId(Long functionId) {
		this.functionId = functionId;
	}

	public Long getFunctionInstanceId() {
		return functionInstanceId;
	}

	public void setFunctionInstanceId(Long functionInstanceId) {
		this.functionInstanceId = functionInstanceId;
	}

	public boolean isConfigurable() {
		return configurable;
	}

	public void setConfigurable(boolean configurable) {
		this.configurable = configurable;
	}

	public boolean isCustomizable() {
		return customizable;
	}

	public void setCustomizable(boolean customizable) {
		this.customizable = customizable;
	}

	public List<MyParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<MyParameter> parameters) {
		this.parameters = parameters;
	}

	public Drawable getPicture() {
		return picture;
	}

	public void setPicture(Drawable picture) {
		this.picture = picture;
	}
	
	/**
	 * Linear search that returns the first parameter whose name equals parameterName exactly, or
	 * null when none matches or the list is null or empty.
	 */
	public MyParameter getMyParameter(String parameterName){
		
		if(getParameters()!=null && !getParameters().isEmpty()){
			for(MyParameter myParameter : getParameters()){
				if(myParameter.getName().equals(parameterName)){
					return myParameter;
				}
			}
		}
		return null;
	}

	/**
	 * Ascending by order number, with unset orders counting as 0, so Collections.sort places them
	 * before any positive order; equal orders compare as 0.
	 */
	@Override
	public int compareTo(MyFunction another) {
		return getOrderNum().compareTo(another.getOrderNum());
	}
}

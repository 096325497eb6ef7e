/*
 * Holds one named, typed parameter whose value is kept as a string; LOCATION parameters also
 * convert that string to and from a GeoPoint.
 */
package com.galrolix.framework.model.vo;

public class MyParameter implements Comparable<MyParameter>{

	private String name;
	private String label;
	private String value;
	private MyParameterType type;
	private Integer orderNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public MyParameterType getType() {
		return type;
	}

	public void setType(MyParameterType type) {
		this.type = type;
	}
	
	/**
	 * Treats a null order as 0 without storing it, unlike the getter in MyFunction.
	 */
	public Integer getOrderNum() {
		return orderNum == null ? 0 : orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}
	
	/**
	 * Only LOCATION parameters accept a point; any other type throws. A null point clears the
	 * value, and the cast picks the String overload, since a bare null would match both setValue
	 * methods.
	 */
	public void setValue(GeoPoint geoPoint){
		if(!getType().equals(MyParameterType.LOCATION)){
			throw new RuntimeException("Cannot set geopoint value");
		}
		if(geoPoint == null){
			setValue((String)null);
		}else{
			setValue(geoPoint.toString());
		}
	}
	
	/**
	 * Throws for types other than LOCATION, then builds a GeoPoint from the string that
	 * setValue(GeoPoint) stored.
	 */
	public GeoPoint getGeoPointValue(){
		if(!getType().equals(MyParameterType.LOCATION)){
			throw new RuntimeException("Cannot set geopoint value");
		}
		return new GeoPoint(getValue());
	}

	/**
	 * Ascending by order number, with null counting as 0.
	 */
	@Override
	public int compareTo(MyParameter another) {
		return getOrderNum().compareTo(another.getOrderNum());
	}
	
	
}

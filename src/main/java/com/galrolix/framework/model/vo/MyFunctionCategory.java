/*
 * Groups catalog functions under a name and sorts categories by orderNum, ascending. compareTo
 * unboxes orderNum on both sides, so every category must have setOrderNum called with a non-null
 * value before sorting, or it throws NullPointerException.
 */
package com.galrolix.framework.model.vo;

import java.util.List;

/**
 * A category of the functions catalog.
 */
public class MyFunctionCategory implements Comparable<MyFunctionCategory> {

	private String name;
	private Integer orderNum;
	private List<MyFunction> functionList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	public List<MyFunction> getFunctionList() {
		return functionList;
	}

	public void setFunctionList(List<MyFunction> functionList) {
		this.functionList = functionList;
	}

	@Override
	public int compareTo(MyFunctionCategory another) {
		// Ascending order, like MyFunction.
		return orderNum.compareTo(another.orderNum);
	}
}

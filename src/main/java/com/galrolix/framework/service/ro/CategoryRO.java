/*
 * A named group of functions with a sort position, read from the server answer; orderNum is boxed
 * and stays null when absent.
 */
package com.galrolix.framework.service.ro;

import java.util.List;

public class CategoryRO {

	private String name;
	private Integer orderNum;
	private List<MyFunctionRO> functionList;

	public String getName() {
		return name;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public List<MyFunctionRO> getFunctionList() {
		return functionList;
	}
}

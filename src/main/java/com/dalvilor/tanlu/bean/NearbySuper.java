package com.dalvilor.tanlu.bean;

/**
 * A filter entry: the name shown, the value sent to the server and its order.
 */
public class NearbySuper {

	private String name;
	private String value;
	private String order;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}

/* Stand-in for Umeng social's SocializeEntity: the share service a report comes from, by its descriptor. */
package com.umeng.socialize.bean;

public class SocializeEntity {

	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}

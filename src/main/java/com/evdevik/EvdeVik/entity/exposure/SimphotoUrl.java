/*
 * Pairs a source id with an image address; both start as empty strings and are only read and
 * written through the accessors.
 */
package com.evdevik.EvdeVik.entity.exposure;

import java.io.Serializable;

public class SimphotoUrl  implements Serializable{
	private String sourceid="",
				   simphotourl="";

	public String getSimphotourl() {
		return simphotourl;
	}

	public String getSourceid() {
		return sourceid;
	}

	public void setSourceid(String sourceid) {
		this.sourceid = sourceid;
	}

	public void setSimphotourl(String simphotourl) {
		this.simphotourl = simphotourl;
	}
	
	
}

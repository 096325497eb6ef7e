/*
 * Request body for an upload: the file name and target id beside the content, set through setters
 * and written out by gson.
 */
package com.galrolix.framework.service.ro;

/**
 * A file sent to the server: data holds the file content in base64.
 */
public class FileDataRO {

	private String fileName;
	private String data;
	private Long targetId;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}
}

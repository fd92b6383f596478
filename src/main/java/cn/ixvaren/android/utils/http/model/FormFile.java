/*
 * Describes one file part of an upload: the form field name, the file, the file name taken from
 * it, and the content type.
 */
package cn.ixvaren.android.utils.http.model;

import java.io.File;

/**
 * 上传的文件：文件或字节数据，及其表单字段名、文件名和类型
 */
public class FormFile {

	private String formnames;

	private String fileName;

	private File file;

	private byte[] fileData;

	private String contentType;

	public FormFile(String formnames, File file, String contentType) {
		this.formnames = formnames;
		this.file = file;
		// file must not be null here; the name is its last path segment.
		this.fileName = file.getName();
		this.contentType = contentType;
	}

	public String getFormnames() {
		return formnames;
	}

	public String getFileName() {
		return fileName;
	}

	/** 为null时使用 getFileData() */
	public File getFile() {
		return file;
	}

	public byte[] getFileData() {
		return fileData;
	}

	public String getContentType() {
		return contentType;
	}
}

/*
 * Describes a file to upload by its content Uri and opens the bytes on demand through the given
 * ContentResolver instead of holding them. The constructor may adjust the file name and keeps the
 * other values as passed.
 */
package com.oblalor.android.publish.catalog;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

public final class UploadFile {
	private Uri uri;
	private ContentResolver resolver;
	private String fileName;
	private String description;
	/**
	 * The constructor overwrites this default, so passing a null mimeType leaves the field null.
	 */
	private String mimeType = "application/octet-stream";

	public UploadFile(ContentResolver resolver, String fileName,
			String description, String mimeType, Uri uri) {
		this.resolver = resolver;
		// A name with no dot gets ".jpg" appended, so "photo" becomes "photo.jpg" while
		// "photo.png" is kept. A null fileName throws here.
		if (fileName.lastIndexOf(".") == (-1)) {
			fileName += ".jpg";
		}
		this.fileName = fileName;
		this.description = description;
		this.mimeType = mimeType;
		this.uri = uri;
	}

	/**
	 * Returns null instead of a stream when either resolver or uri is null. Each call opens a new
	 * stream, which the caller must close.
	 */
	public InputStream openInputStream() throws FileNotFoundException {
		if ((resolver != null) && (uri != null)) {
			return resolver.openInputStream(uri);
		}
		return null;
	}

	public String getFileName() {
		return fileName;
	}

	public String getDescription() {
		return description;
	}

	public String getMimeType() {
		return mimeType;
	}

	public ContentResolver getResolver() {
		return resolver;
	}

	public Uri getUri() {
		return uri;
	}
}

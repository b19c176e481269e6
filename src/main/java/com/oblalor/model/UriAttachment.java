/*
 * Holds a content URI together with the resolver that opens it, plus the file name, title and MIME
 * type to present for it; openStream reads the content on demand.
 */
package com.oblalor.model;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

public final class UriAttachment {
    private String fileName;

    private String title;

    private String mimeType = "application/octet-stream";

    private ContentResolver resolver;

    private Uri uri;

    public UriAttachment(ContentResolver resolver,
            String fileName,
            String title,
            String mimeType,
            Uri uri) {
        this.resolver = resolver;
        this.fileName = fileName;
        // A name without a dot gets .jpg appended, so photo becomes photo.jpg; a name with a dot
        // anywhere, such as a.b, is kept unchanged.
        if (fileName.lastIndexOf(".") == -1) {
            this.fileName = fileName + ".jpg";
        }
        this.title = title;
        this.mimeType = mimeType;
        this.uri = uri;
    }

    /**
     * Returns null instead of throwing when the resolver or URI is missing; the returned stream
     * belongs to the caller, who must close it.
     */
    public final InputStream openStream() throws FileNotFoundException {
        if (resolver != null && uri != null) {
            return resolver.openInputStream(uri);
        } else {
            return null;
        }
    }

    /**
     * @return the fileName
     */
    public final String getFileName() {
        return fileName;
    }

    /**
     * @return the title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * @return the mimeType
     */
    public final String getMimeType() {
        return mimeType;
    }

    public final ContentResolver getResolver() {
        return resolver;
    }

    public final Uri getUri() {
        return uri;
    }
}

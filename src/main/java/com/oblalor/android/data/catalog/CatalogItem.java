package com.oblalor.android.data.catalog;

import java.io.Serializable;

/**
 * Base of the job category entries (jobs.data): they travel between screens as Serializable extras.
 */
public abstract class CatalogItem implements Serializable {
    private static final long serialVersionUID = 1L;
}

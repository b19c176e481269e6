package com.oblalor.android.jobs.data;

import java.io.Serializable;

/** One of the user's resumes, as the "send resume" dialogs list it. */
public class ResumeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Read from the list response's "puid" field.
     */
    public String resumeId;

    /** The resume's title, as the dialogs list it. */
    public String title;

    /** The resume's find-job type ("0" for a newly published one). */
    public String findjobType;

    /** City id, province * 100 + city. */
    public int cityId;
}

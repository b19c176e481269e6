package com.oblalor.android.jobs.data;

import java.util.Vector;

/** The user's resumes; type 1 also offers to create a new one. */
public class ResumeListResult {
    /**
     * -1 when the list response has no status.
     */
    public int status;

    /**
     * 0 when the response omits it.
     */
    public int type;

    public Vector<ResumeInfo> resumes;
}

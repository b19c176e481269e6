package com.oblalor.android.data.model;

import java.util.Vector;

/** The treasure box configuration: its tools and recommended apps, with the reply's status. */
public class TreasureData {
    private String dataVersion;
    /**
     * tools and recommendApps are null, not empty, until their setters run, so readers must check
     * both.
     */
    private Vector<ToolItem> tools;
    private Vector<RecommendApp> recommendApps;
    /**
     * Starts at -1 so that an object no reply was parsed into never reads as status 0.
     */
    private int status = -1;
    private String errMessage;
    private String errDetail;

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public Vector<ToolItem> getTools() {
        return tools;
    }

    public void setTools(Vector<ToolItem> tools) {
        this.tools = tools;
    }

    public Vector<RecommendApp> getRecommendApps() {
        return recommendApps;
    }

    public void setRecommendApps(Vector<RecommendApp> recommendApps) {
        this.recommendApps = recommendApps;
    }

    /** 0 when the configuration came; -1 until a reply parsed. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public String getErrDetail() {
        return errDetail;
    }

    public void setErrDetail(String errDetail) {
        this.errDetail = errDetail;
    }
}

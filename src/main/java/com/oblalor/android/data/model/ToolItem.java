package com.oblalor.android.data.model;

/** A tool of the treasure box ("toolsConfig"): a page, a nearby search or a built-in check. */
public class ToolItem {
    /**
     * distance defaults to 0, so a tool that never sets it reads as not needing the location.
     */
    private int id, distance;
    /**
     * All strings and toolData stay null until their setters run.
     */
    private String logoUrl, name, type, url, uid, token, thirdPartUrl;
    private ToolData toolData;
    /**
     * isNew starts false. Its setter is named setNew.
     */
    private boolean isNew;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public ToolData getToolData() {
        return toolData;
    }

    public void setToolData(ToolData toolData) {
        this.toolData = toolData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Metres around the user; above 0 the tool's page needs the location. */
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getThirdPartUrl() {
        return thirdPartUrl;
    }

    public void setThirdPartUrl(String thirdPartUrl) {
        this.thirdPartUrl = thirdPartUrl;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}

package com.oblalor.android.data.model;

/** A recommended app of the treasure box: its APK (urlType 0) or its web page (urlType 1). */
public class RecommendApp {
    /**
     * All four strings stay null until their setters run.
     */
    private String name, logoUrl, downUrl, packageName;
    /** 0: downUrl is the APK; 1: a web page. */
    private int urlType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

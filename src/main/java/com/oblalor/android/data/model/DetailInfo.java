package com.oblalor.android.data.model;

import java.util.Vector;

/** A decoration album ("FitmentDetail"): its photos, the shop that made it and how to reach it. */
public class DetailInfo {
    public String id;
    public String puid;
    public String title;
    /** 1: the album belongs to a shop, whose name, phones and post are shown. */
    public int storeFlag;
    public String storeName;
    /**
     * phones starts null rather than empty, so readers must check it before iterating.
     */
    public String[] phones;
    /** 1: the shop is called from the footer. */
    public int contactType;
    public String contactName;
    public String category;
    public String city;
    public String publisher;
    public String statCategory;
    public String statExtra;
    private Vector<PhotoInfo> photos = new Vector<PhotoInfo>();

    /**
     * Returns the live vector, so changes made through it change this album.
     */
    public Vector<PhotoInfo> getPhotos() {
        return photos;
    }
}

package com.oblalor.android.comment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * The one being rated after a call (the post owner, a service or a shop) and the rating being
 * written: handed between the detail screens and CalledCommentActivity through DataCore.
 */
public class CommentUtils implements Serializable {
    /**
     * Every field must stay serializable, or copy() throws.
     */
    private static final long serialVersionUID = 1L;

    /** Key of the "comments on" flag in a post's commentOwnerInfo. */
    public static final String KEY_ENABLED = "enabled";

    /** A call shorter than this offers no rating. */
    public static final int MIN_CALL_SECONDS = 10;

    /** The owner's id; -1 when there is none to rate. */
    public int id = -1;

    public int uid;

    public int entryType;

    public int serviceType;

    public int categoryId;

    public int subCategoryId;

    public String categoryName;

    public String subCategoryName;

    public String areaName;

    public String puid;

    public String[] phones;

    /** The chosen tab: 1 good, 2 medium, 3 bad, 4 nobody answered. */
    public int state;

    public String appChannel;

    public String userId;

    public String phone;

    /** commentOwnerInfo: {"enabled":1,"id":owner id,"service_type":n}. */
    public static CommentUtils parseOwnerInfo(JSONObject json) {
        CommentUtils owner = new CommentUtils();
        // A missing id gives -1, meaning there is no owner to rate.
        owner.id = json.optInt("id", -1);
        // serviceType 1 makes a bad rating also require the SMS code in SubmitClickListener.
        owner.serviceType = json.optInt("service_type");
        return owner;
    }

    /** A deep copy, so a rating screen's edits do not reach the shared object. */
    public CommentUtils copy() throws Exception {
        // The copy is written out and read back, so it gets its own phones array. Edits to it
        // leave this object unchanged.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(this);
        out.close();
        // This throws if serialization fails, so callers must handle Exception.
        return (CommentUtils) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }
}

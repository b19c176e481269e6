package com.oblalor.android.data.detail;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.post.PostInfo;

/**
 * One row of a post's detail page: its type (0 text, 1 title, 2 map, 5 pictures, 11 description, ...),
 * the field's name, the shown title and value and a tag. An item made with no type also draws the rows
 * that the detail view leaves to it, for the post it is bound to.
 */
public class PostItem {
    public int type = -1;
    public String name;
    public String title;
    public String value;
    public String tag;

    /**
     * This stays null until bind is called, and createGalleryView needs it.
     */
    private PostInfo post;

    public PostItem() {
    }

    public PostItem(int type) {
        this.type = type;
    }

    public void bind(GJActivity activity, PostInfo post) {
        this.post = post;
    }

    /** A server value may hold font tags ("<font color='#FF5500'>500</font>元"). */
    public static CharSequence formatHtml(String value) {
        // null and empty give "", so no HTML parsing happens.
        return TextUtils.isEmpty(value) ? "" : Html.fromHtml(value);
    }

    /** A row of its own kind: "title: value". */
    public static View createDefaultView(LayoutInflater inflater, ViewGroup parent, PostItem item) {
        View view = inflater.inflate(R.layout.item_list_text_whitebg, parent, false);
        // The value is inserted as markup, so '<' or '&' in it is parsed as HTML. With no title,
        // the row is the value alone. The two &nbsp; keep the gap from collapsing.
        String text = TextUtils.isEmpty(item.title) ? item.value
                : "<font color='#7f7f7f'>" + item.title + ":</font>&nbsp;&nbsp;" + item.value;
        ((TextView) view.findViewById(R.id.textview)).setText(formatHtml(text));
        return view;
    }

    /** The bound post's pictures, side by side. */
    public View createGalleryView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.post_content_gallery2, parent, false);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.image_container);
        // bind must run first, or post is null here. Each picture shows the loading image, then
        // the failure image if it cannot be loaded.
        for (String url : post.getImageUrls()) {
            ImageView image = (ImageView) inflater.inflate(R.layout.item_post_content_gallery, container, false);
            ImageTask task = new ImageTask();
            task.imageUrl = url;
            ImageManager.getInstance().display(task, image, Integer.valueOf(R.drawable.post_image_loding),
                    Integer.valueOf(R.drawable.post_image_loading_failed));
            container.addView(image);
        }
        return view;
    }

    /** A contact row in the compact style: the value alone, after its title. */
    public View createCompactView(LayoutInflater inflater, ViewGroup parent, PostItem item) {
        View view = createDefaultView(inflater, parent, item);
        // Only top and bottom padding are removed; left and right padding stay.
        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
        return view;
    }

    /** A contact row: "title: value". */
    public View createStandardView(LayoutInflater inflater, ViewGroup parent, PostItem item) {
        return createDefaultView(inflater, parent, item);
    }
}

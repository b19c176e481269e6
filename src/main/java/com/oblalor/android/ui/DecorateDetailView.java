/*
 * Builds the detail panel for a decoration post: an optional store row with its name and phone
 * numbers, a title, a gallery of large photos, and the like count, like state and tags of one
 * photo. bindData must run first, since it stores the DetailInfo, wires the click listeners, fills
 * the gallery and assigns loveIcon, loveNum and tagContainer, which showPhotoInfo and addTags use.
 * The local LikeDatabase is shared state. loadBigImages seeds its LikeCount table with each
 * photo's count, and showPhotoInfo reads that table and the Like table back. A tap on the love
 * icon writes both tables and sends a FitmentLike request, and queryLikes empties LikeCount. The
 * context is cast to DecorateToHelpDetailActivity and to GJLifeActivity on different paths, so the
 * host must be both for those paths to work.
 */
package com.oblalor.android.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.DecorateToHelpDetailActivity;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.control.PostDetailActivity;
import com.oblalor.android.data.LikeDatabase;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.net.HttpResponseParser;
import com.oblalor.android.lib.util.DisplayUtil;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.zhaohuo.ui.ImageGalleryAdapter;

import java.util.Vector;

public class DecorateDetailView extends LinearLayout {

    Context context;
    private LayoutInflater inflater;
    private LinearLayout rootView;
    com.oblalor.android.data.model.DetailInfo detail;

    ImageView loveIcon;
    TextView loveNum;
    LinearLayout tagContainer;
    LinearLayout phoneButton;
    private LinearLayout phoneContainer;

    private LinearLayout phoneList;

    private TextView fromText;
    private TextView storeButton;

    /**
     * Zero-based gallery index, shown one-based in the image counter: 0 with four images gives
     * "1/4".
     */
    public int currentPosition = 0;
    com.oblalor.android.data.LikeDatabase database;

    /**
     * Inflates the layout once and adds it as the only child, and bindData later looks up every
     * inner view in it.
     */
    public DecorateDetailView(Context context) {
        super(context);
        this.context = context;
        database = com.oblalor.android.data.LikeDatabase.getInstance(this.context);
        inflater = LayoutInflater.from(context);
        rootView = (LinearLayout) inflater.inflate(R.layout.decorate_photo_detail, null);
        addView(rootView);
    }

    /**
     * One listener class serves the store button, the phone button and the love icon, telling them
     * apart by view id, and each view gets its own instance.
     */
    private final class ClickListener implements OnClickListener {
        private ClickListener() {
        }

        @Override
        @SuppressWarnings({"ConstantConditions"})
        public final void onClick(View v) {
            if (v.getId() == R.id.store_detail_btn) {
                // Logs event 4432 with the post's stat fields joined by commas, then opens the
                // post detail for the same puid.
                ClientApplication.getInstance().recordEvent(4432, detail.id + "," + detail.puid + "," +
                        detail.statCategory + "," + GJApplication.customerId + "," + detail.statExtra);
                Intent intent = new Intent(context, PostDetailActivity.class);
                intent.putExtra("puid", detail.puid);
                intent.putExtra("extra_from", 26);
                context.startActivity(intent);

            } else if (v.getId() == R.id.phone_btn) {
                ((DecorateToHelpDetailActivity) context).dialPhone(1);

            } else if (v.getId() == R.id.detail_love_icon) {
                // In this class only showPhotoInfo sets this tag, so before a photo is shown the
                // tag is not a PhotoInfo and a tap does nothing.
                if (v.getTag() instanceof com.oblalor.android.data.model.PhotoInfo) {
                    final com.oblalor.android.data.model.PhotoInfo photoInfo = (com.oblalor.android.data.model.PhotoInfo) v.getTag();
                    ClientApplication.getInstance().recordEvent(4431, detail.id + "," + detail.puid + "," +
                            detail.statCategory + "," + GJApplication.customerId + "," + detail.statExtra + "," + photoInfo.imageId);

                    // With no network the like stops before any UI or database change, so the icon
                    // stays enabled for another try.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ((DecorateToHelpDetailActivity) context).showToast("请检查网络后喜欢");
                        return;
                    }

                    // The UI changes at once, before the server answers, and disabling the icon
                    // blocks a second like of the same photo.
                    loveIcon.setSelected(true);
                    loveIcon.setEnabled(false);
                    // Shows the count plus one unless it is already capped: 5 becomes "6喜欢", 998
                    // becomes "999喜欢", and 999 or more shows "999+喜欢".
                    loveNum.setText(photoInfo.likeCount >= 999 ? "999+喜欢" : photoInfo.likeCount + 1 + "喜欢");

                    ContentValues val = new ContentValues();
                    val.put("IMAGEID", photoInfo.imageId);
                    // The Like row is what showPhotoInfo checks later to keep this photo's icon
                    // selected and disabled, and a result of -1 shows a failure toast.
                    if (database.insert(val, "Like") == -1) {
                        ((DecorateToHelpDetailActivity) context).showToast("存数据库失败");
                    }

                    ContentValues value = new ContentValues();
                    value.put("IMAGEID", photoInfo.imageId);
                    // Stores the new count, capped at 999, so that showPhotoInfo reads it back
                    // when this photo is selected again, and a stored 999 shows as "999+喜欢".
                    value.put("COUNT", photoInfo.likeCount >= 999 ? 999 : photoInfo.likeCount + 1);
                    StringBuilder where = new StringBuilder();
                    where.append("IMAGEID = ?");
                    if (database.update(value, where.toString(), new String[]{photoInfo.imageId}, "LikeCount") == -1) {
                        ((DecorateToHelpDetailActivity) context).showToast("存数据库失败");
                    }

                    com.oblalor.android.lib.http.ApiRequest request = new com.oblalor.android.lib.http.ApiRequest();
                    request.sessionId = "FitmentLike";
                    request.addParam("imageId", photoInfo.imageId);
                    request.addParam("postId", photoInfo.postId);
                    // The user id is sent empty when no one is logged in.
                    request.addParam("userId", LoginHelper.isLoggedIn(context) ? LoginHelper.getLoginId() : "");
                    request.listener = new LikeCallback(DecorateDetailView.this, HttpResponseParser.class);
                    RequestQueue.getInstance().add(request);
                }
            }
        }

    }

    /**
     * Must run before showPhotoInfo or addTags, because it assigns loveIcon, loveNum and
     * tagContainer, which those methods use without null checks.
     */
    public final void bindData(com.oblalor.android.data.model.DetailInfo info) {
        this.detail = info;
        LinearLayout photoLv = (LinearLayout) rootView.findViewById(R.id.photo_detail_lv);
        // A storeFlag of 1 shows the store name, store button and phone numbers, and any other
        // value hides the photo_detail_lv block instead.
        if (info.storeFlag == 1) {
            storeButton = (TextView) rootView.findViewById(R.id.store_detail_btn);
            storeButton.setOnClickListener(new ClickListener());

            fromText = (TextView) rootView.findViewById(R.id.detail_from);
            // The store name gets the screen width minus 157dp: if 157dp is 471px, a 1080px screen
            // leaves 609px.
            float rightMargin = DisplayUtil.dpToPx(157.0f);
            fromText.setMaxWidth((int) (DisplayUtil.getScreenWidth(context) - rightMargin));
            fromText.setText(info.storeName);

            phoneButton = (LinearLayout) rootView.findViewById(R.id.phone_btn);
            phoneButton.setOnClickListener(new ClickListener());
            phoneContainer = (LinearLayout) rootView.findViewById(R.id.phone_container);

            phoneList = (LinearLayout) rootView.findViewById(R.id.detail_phone_lv);
            int i;
            // Each number becomes its own clickable TextView in phone_container, and with a null
            // or empty array the detail_phone_lv block is hidden instead.
            if (detail.phones != null && detail.phones.length > 0) {
                for (i = 0; i < detail.phones.length; i++) {
                    TextView phoneNum = new TextView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    phoneNum.setLayoutParams(params);
                    phoneNum.setTextColor(context.getResources().getColor(R.color.high_gray));
                    phoneNum.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.white_to_subgray));
                    phoneNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    phoneNum.setPadding(0, DisplayUtil.dpToPx(3), DisplayUtil.dpToPx(3), DisplayUtil.dpToPx(3));
                    phoneNum.setText(detail.phones[i]);
                    phoneNum.setOnClickListener(new PhoneClickListener(this));
                    phoneContainer.addView(phoneNum);
                }
            } else {
                phoneList.setVisibility(View.GONE);
            }
        } else {
            photoLv.setVisibility(View.GONE);
        }

        ((TextView) rootView.findViewById(R.id.detail_title)).setText(info.title);

        loveIcon = (ImageView) rootView.findViewById(R.id.detail_love_icon);
        loveIcon.setOnClickListener(new ClickListener());
        loveNum = (TextView) rootView.findViewById(R.id.detail_love_num);
        tagContainer = (LinearLayout) rootView.findViewById(R.id.tag_container);

        loadBigImages(rootView.findViewById(R.id.post_detail_content_big_img_lay));
    }

    /**
     * Created on the first load that has images and then reused, so later loads only hand it a new
     * URL list.
     */
    private ImageGalleryAdapter galleryAdapter;

    /**
     * @param postDetailImageLayout post_detail_content_big_img_lay
     */
    private synchronized void loadBigImages(View postDetailImageLayout) {
        // The holder is shown when the post has photos and hidden when the list is null or empty.
        View postDetailImageHolder = postDetailImageLayout.findViewById(R.id.item_post_detai_big_image);
        Vector<com.oblalor.android.data.model.PhotoInfo> photos = detail.getPhotos();
        if (photos != null && photos.size() > 0) {
            final Gallery gallery = (Gallery) postDetailImageLayout.findViewById(R.id.detail_big_image_gallery);
            final TextView imageCount = (TextView) postDetailImageLayout.findViewById(R.id.detail_big_image_image_count);
            final Vector<String> imageUrls = new Vector<String>(photos.size());
            // One ContentValues serves every photo, and both keys are overwritten on each pass, so
            // no value carries over from the previous photo.
            ContentValues val = new ContentValues();
            for (com.oblalor.android.data.model.PhotoInfo photo : photos) {
                if (photo != null) {
                    val.put("IMAGEID", photo.imageId);
                    val.put("COUNT", photo.likeCount);
                    // Seeds LikeCount with the like count each photo came with, which
                    // showPhotoInfo later reads for the selected photo.
                    if (database.insert(val, "LikeCount") == -1) {
                        ((DecorateToHelpDetailActivity) context).showToast("存数据库失败");
                    }
                    String src = photo.imagePath;
                    if (src != null && !src.startsWith("http://")) {
                        src = "http://images.example/" + src;
                    }
                    imageUrls.add(src);
                }
            }

            // Null photos are skipped, so imageUrls can be shorter than photos, and the counter
            // uses the URL count: three photos with one null gives "1/2".
            if (imageUrls.size() > 0) {
                imageCount.setText(currentPosition + 1 + "/" + imageUrls.size());
                if (galleryAdapter == null) {
                    galleryAdapter = new ImageGalleryAdapter((GJLifeActivity) context);
                    gallery.setAdapter(galleryAdapter);
                }
                galleryAdapter.setImages(imageUrls);
            }

            postDetailImageHolder.setVisibility(View.VISIBLE);

            // The listeners receive the full photos list, nulls included, while the adapter holds
            // only imageUrls.
            gallery.setOnItemSelectedListener(new ItemSelectListener(this, photos, imageCount, imageUrls));

            gallery.setOnItemClickListener(new ItemClickListener(this, photos, imageUrls));

        } else {
            postDetailImageHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the like count, the like state and the tags of the photo at the given position.
     */
    final void showPhotoInfo(Vector<com.oblalor.android.data.model.PhotoInfo> photos, int position) {
        // position indexes photos directly, and a null entry leaves the like count, icon and tags
        // as they were.
        com.oblalor.android.data.model.PhotoInfo photo = photos.get(position);
        if (photo != null) {
            String[] tags = photo.tags;
            // Scans every LikeCount row and shows the first one matching this image id, and with
            // no match loveNum keeps its previous text.
            Cursor countCursor = database.query(null, null, null, null, "LikeCount");
            int idIndex = countCursor.getColumnIndex("IMAGEID");
            int countIndex = countCursor.getColumnIndex("COUNT");
            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs.
            countCursor.moveToFirst();
            while (!countCursor.isAfterLast()) {
                String imageId = countCursor.getString(idIndex);
                if (TextUtils.equals(photo.imageId, imageId)) {
                    int count = countCursor.getInt(countIndex);
                    loveNum.setText(count >= 999 ? "999+喜欢" : count + "喜欢");
                    break;
                }
                countCursor.moveToNext();
            }
            countCursor.close();
            // A server-side like counts only for a logged-in user. Otherwise the local "Like"
            // table decides. The icon is enabled unless a row matches this image id.
            if (!LoginHelper.isLoggedIn(context) || photo.liked != 1) {
                // The tag is set only in this branch, so a tap on the icon likes this photo, and
                // in the server-liked branch the icon is disabled anyway.
                loveIcon.setTag(photo);
                loveIcon.setSelected(false);
                loveIcon.setEnabled(true);
                Cursor likeCursor = database.query(null, null, null, null, "Like");
                int likeIdIndex = likeCursor.getColumnIndex("IMAGEID");
                likeCursor.moveToFirst();
                while (!likeCursor.isAfterLast()) {
                    String imageId = likeCursor.getString(likeIdIndex);
                    if (TextUtils.equals(photo.imageId, imageId)) {
                        loveIcon.setSelected(true);
                        loveIcon.setEnabled(false);
                        break;
                    }
                    // Resets the icon on every row that does not match, and the break after a
                    // match keeps it selected and disabled.
                    loveIcon.setSelected(false);
                    loveIcon.setEnabled(true);
                    likeCursor.moveToNext();
                }
                likeCursor.close();
            } else {
                loveIcon.setSelected(true);
                loveIcon.setEnabled(false);
            }
            // Old tag rows are removed before the tags are laid out again from index 0.
            tagContainer.removeAllViews();
            addTags(tags, 0);
        }
    }

    /**
     * Lays out tags from index onward into horizontal rows that fit the screen width. When a tag
     * would overflow a non-empty row, that row is added to tagContainer and the method recurses
     * from that tag. Each tag counts as its text width plus a 5dp right margin, and each row
     * starts at 20dp.
     */
    final void addTags(String[] tags, int index) {

        LinearLayout rowTags = new LinearLayout(context);
        rowTags.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        rowTags.setLayoutParams(params);
        // The 20dp start leaves room for the padding around the row, and it is reset for each row
        // because every recursive call starts here again.
        float wholeLength = DisplayUtil.dpToPx(20);
        if (tags != null && tags.length > 0) {
            tagContainer.setVisibility(View.VISIBLE);
            for (int i = index; i < tags.length; i++) {
                // Empty tags are skipped but still advance i, so a tag's background follows its
                // position in the array.
                if (!TextUtils.isEmpty(tags[i])) {
                    TextView tag = new TextView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    tag.setLayoutParams(lp);
                    tag.setLines(1);
                    // The background cycles by index mod 5, so tags 0 through 4 get backgrounds 5,
                    // 2, 7, 8 and 7, and tag 5 starts the cycle again.
                    switch (i % 5) {
                        case 0:
                            tag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.combinationview_textbg5));
                            break;
                        case 1:
                            tag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.combinationview_textbg2));
                            break;
                        case 2:
                            tag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.combinationview_textbg7));
                            break;
                        case 3:
                            tag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.combinationview_textbg8));
                            break;
                        case 4:
                            tag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.combinationview_textbg7));
                            break;
                        default:
                            break;
                    }
                    tag.setTextColor(context.getResources().getColor(R.color.high_gray));
                    tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    lp.rightMargin = leftMargin;
                    tag.setText(tags[i]);
                    tag.setPadding(DisplayUtil.dpToPx(1), 0, DisplayUtil.dpToPx(1), 0);
                    // Measures the text with the 14dp size already set, before layout, so the row
                    // width is known as each tag is placed.
                    float needMore = leftMargin + tag.getPaint().measureText(tag.getText().toString());
                    wholeLength += needMore;
                    // A tag wider than the screen stays on its own row, because a new row is begun
                    // only when the current row already holds a tag.
                    if (wholeLength > DisplayUtil.getScreenWidth(context) && rowTags.getChildCount() > 0) {
                        // For example, with a 60px start and three tags of 400px each on a 1080px
                        // screen, the third tag brings the total to 1260, so the first two form a
                        // row and the third starts the next call.
                        tagContainer.addView(rowTags);
                        addTags(tags, i);
                        return;
                    } else {
                        rowTags.addView(tag);
                        // A row reaches the container only when it is full or when the final tag
                        // is placed in it.
                        if (i == tags.length - 1) {
                            tagContainer.addView(rowTags);
                        }
                    }
                }
            }
        } else {
            // A null or empty tag array hides the tag area entirely.
            tagContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes all rows of LikeCount, the counts seeded by loadBigImages, by passing no where
     * clause.
     */
    public final void queryLikes() {
        database.delete(null, null, "LikeCount");
    }
}

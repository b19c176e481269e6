/*
 * Shows decoration picture sections for the user's city. onCreate first tries a JSON file cached
 * in the app's private "acategories_new" directory. If that parses with sections, it is rendered
 * through DecorateLoadCallback; otherwise the data is requested with an empty id through
 * DecorateRequestListener. saveDecorateData writes to the same file path that loadCachedData
 * reads. refreshDecorateData requests again using the id of the data already held, and showContent
 * and hideAll switch between the progress view and the content view.
 */
package com.oblalor.android.control;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.model.DecorateData;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.request.RequestHelper;
import com.oblalor.android.ui.DecorateView;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecorateToHelpActivity extends GJLifeActivity {
    LinearLayout contentLayout;
    /**
     * Holds the city's numeric id as a string, not a category number; it is sent with every
     * fitment data request.
     */
    String categoryId;
    DecorateData decorateData;
    private LinearLayout progressLayout;

    /**
     * Renders decorateData into a new view, appends it to the content layout, and swaps the
     * progress view for the content.
     */
    static void showDecorateView(final DecorateToHelpActivity activity) {
        final DecorateView view = new DecorateView(activity);
        view.renderSections(activity.decorateData);
        activity.contentLayout.addView(view);
        activity.showContent();
    }

    /**
     * Writes the stream to the file that loadCachedData reads, so the next onCreate can render
     * without a request. A null stream is ignored, and IO failures are only logged.
     */
    static void saveDecorateData(final DecorateToHelpActivity activity, final InputStream stream) {
        if (stream != null) {
            try {
                StreamUtils.saveToFile(stream,
                        GJApplication.getInstance().getDir("acategories_new", 0).getAbsolutePath()
                        + File.separator + "acategories_data_newfitmentfragment");
            } catch (final IOException e) {
                Logger.logException("GJDecorateObj", e);
            }
        }
    }

    /**
     * Runs only when data is already held, and passes that data's id, whereas the first request in
     * onCreate sends an empty id.
     */
    static void refreshDecorateData(final DecorateToHelpActivity activity) {
        final DecorateRefreshListener listener = new DecorateRefreshListener(activity);
        if (activity.decorateData != null) {
            RequestHelper.getInstance().requestFitmentData(activity, listener,
                    activity.decorateData.id, activity.categoryId);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any layout is set when the application stopped unexpectedly or there is no
        // Intent.
        if (mApplicationStopedUnexpectedly || getIntent() == null) {
            return;
        }
        final City areaInfo = DataCore.loadCityInfo(this);
        // Without city info, no layout is set and nothing is loaded.
        if (areaInfo != null) {
            setContentView(R.layout.activity_decorate);

            String titleStr = getIntent().getStringExtra("title");
            TextView center_text = (TextView) findViewById(R.id.center_text);
            // Falls back to a fixed title when the "title" extra is missing or empty.
            center_text.setText(TextUtils.isEmpty(titleStr) ? "装修效果图" : titleStr);

            progressLayout = (LinearLayout) findViewById(R.id.item_progress_large);
            contentLayout = (LinearLayout) findViewById(R.id.lv_decorate);

            categoryId = String.valueOf(areaInfo.cityIdNum);
            DecorateCallback decorateCallback = new DecorateLoadCallback(this);
            if (decorateCallback != null) {
                // The progress view shows and the content is hidden until one of the two load
                // paths finishes.
                progressLayout.setVisibility(LinearLayout.VISIBLE);
                contentLayout.setVisibility(LinearLayout.GONE);

                decorateData = loadCachedData();
                // Cached data counts only if it parsed and has sections; anything else goes to the
                // network.
                if (decorateData != null && decorateData.getSections() != null) {
                    decorateCallback.onDataLoaded(decorateData);
                } else {
                    DecorateRequestListener listener = new DecorateRequestListener(this, decorateCallback);
                    RequestHelper.getInstance().requestFitmentData(this, listener, "", categoryId);
                }
            }

        }
    }

    public static interface DecorateCallback {
        void onDataLoaded(DecorateData object);

        void onError(String message);
    }

    /**
     * Returns null when the file is missing or when reading or parsing throws; exceptions are
     * swallowed.
     */
    private static DecorateData loadCachedData() {
        final Context ctx = GJApplication.getInstance();
        DecorateData decorateData = null;

        final File cacheFile = new File(ctx.getDir("acategories_new", 0).getAbsolutePath()
                + File.separator + "acategories_data_newfitmentfragment");
        if (cacheFile.exists()) {
            try {
                final FileInputStream contentStream = new FileInputStream(ctx
                        .getDir("acategories_new", 0).getAbsolutePath()
                        + File.separator + "acategories_data_newfitmentfragment");
                final String json = StreamUtils.readString(contentStream);
                decorateData = new DecorateData(json);
                StreamUtils.closeQuietly((Closeable) contentStream);
            } catch (final Exception e) {
            }
        }

        return decorateData;
    }

    final void showContent() {
        progressLayout.setVisibility(LinearLayout.GONE);
        contentLayout.setVisibility(LinearLayout.VISIBLE);
    }

    protected final void hideAll() {
        progressLayout.setVisibility(LinearLayout.GONE);
        contentLayout.setVisibility(LinearLayout.GONE);
    }

    /**
     * Shows a prompt dialog with the given message; ErrorDialogListener handles its buttons.
     */
    protected final void showErrorDialog(final String message) {
        showConfirmDialog(getResources().getString(R.string.dialog_title_prompt),
                message, new ErrorDialogListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

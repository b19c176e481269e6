/*
 * Handles the reply to a city-data request. It buffers the body and checks that it parses into a
 * CommunityInfo with sub-areas. It then saves the raw bytes to a per-city file and, when the
 * parsed name differs from the stored version, rewrites that city's row in the local city table.
 * The outcome is reported once to the ResultListener, together with the request, whether or not it
 * succeeded.
 */
package com.oblalor.android.data;

import android.content.ContentValues;
import android.content.Context;

import com.oblalor.android.data.model.CommunityInfo;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.GanjiDatabaseHelper;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.ResultListener;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

final class CityInfoUpdater implements HttpListener {
    final Context context;
    final City cityInfo;
    final ResultListener listener;

    CityInfoUpdater(Context context, City city, ResultListener resultListener) {
        this.context = context;
        this.cityInfo = city;
        this.listener = resultListener;
    }

    @Override // com.oblalor.android.lib.http.HttpListener
    public final void onHttpComplete(NetRequest netRequest) {
        boolean success;
        // A null request, a non-zero error code or a missing body fails without reading anything.
        if (netRequest == null || netRequest.errorCode != 0 || netRequest.body == null) {
            success = false;
        } else {
            try {
                // Buffering into memory lets the same bytes be read twice: once to parse, then
                // again from the start to write the file.
                ByteArrayInputStream byteArrayInputStream = StreamUtils.toByteArrayStream((InputStream) netRequest.body);
                if (byteArrayInputStream.markSupported()) {
                    // Marks the start; ByteArrayInputStream ignores the read limit, so reset later
                    // returns to byte zero however much parsing consumed.
                    byteArrayInputStream.mark(0);
                    CommunityInfo communityInfo = CommunityInfo.parse(byteArrayInputStream);
                    if (communityInfo == null || communityInfo.getSubAreas() == null) {
                        success = false;
                    } else {
                        byteArrayInputStream.reset();
                        // For cityKey "12" the file is 12_cityInfor_data in the app's cityInfor
                        // directory; it is rewritten on every valid reply, even when the version
                        // matches.
                        StreamUtils.writeToFile(byteArrayInputStream, this.context.getDir("cityInfor", 0).getAbsolutePath() + File.separator + this.cityInfo.cityKey + "_cityInfor_data");
                        // The parsed name serves as the version stamp; only a change triggers the
                        // database write.
                        if (!communityInfo.name.equals(this.cityInfo.version)) {
                            City city = new City();
                            city.cityKey = this.cityInfo.cityKey;
                            city.cityIdText = this.cityInfo.cityIdText;
                            city.cityName = this.cityInfo.cityName;
                            city.title = this.cityInfo.title;
                            city.scriptIndex = this.cityInfo.scriptIndex;
                            city.displayOrder = this.cityInfo.displayOrder;
                            city.title = communityInfo.latLng;
                            city.version = communityInfo.name;
                            this.context.getContentResolver();
                            try {
                                // With an empty or null cityKey the where clause is null, and
                                // the update is skipped so no other rows are touched.
                                String whereClause = city != null ? (city.cityKey == null || city.cityKey.length() <= 0) ? null : "id = ?" : null;
                                // Only id, name, script_index, display_order and version are
                                // written; title and cityIdText are not.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("id", city.cityKey);
                                contentValues.put("name", city.cityName);
                                contentValues.put("script_index", Integer.valueOf(city.scriptIndex));
                                contentValues.put("display_order", Integer.valueOf(city.displayOrder));
                                contentValues.put("version", city.version);
                                if (whereClause != null) {
                                    GanjiDatabaseHelper.getDatabase().update("city", contentValues, whereClause, new String[]{city.cityKey});
                                }
                            } catch (Exception e) {
                                // A database failure is only logged; the result still counts as
                                // success because the file was already saved.
                                e.printStackTrace();
                            }
                        }
                        success = true;
                    }
                } else {
                    success = false;
                }
            } catch (Exception e2) {
                // Any exception while buffering, parsing or writing the file reports failure.
                success = false;
            }
        }
        // The listener receives the request as given, null included.
        if (this.listener != null) {
            this.listener.postResult(success, netRequest);
        }
    }
}

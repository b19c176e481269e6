/*
 * Handles the reply to the category-version request queued by DataCore.sendCategoryRequest. When
 * the reply arrives and the force flag is false, it parses the body into a list and stores it in
 * both the acategories_data file and the cache entry that DataCore.loadCategories reads. Whatever
 * happens, it then reports success or failure to the listener, if one was given.
 */
package com.oblalor.android;

import android.content.Context;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.ResultListener;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.net.ResponseParser;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

final class CategoryVersionCallback implements HttpListener
{
	final boolean forceUpdate;
	final Context context;
	final ResultListener listener;

	CategoryVersionCallback(boolean force, Context c, ResultListener lstr)
	{
		forceUpdate = force;
		context = c;
		listener = lstr;
	}

	@Override
	public final void onHttpComplete(NetRequest request)
	{
		boolean success = true;
		// A null request, a nonzero error code or a missing body each count as failure; nothing is
		// stored and the listener receives false. An empty or unparsable list stores nothing but
		// still reports true.
		if (request == null || request.errorCode != 0
				|| request.body == null)
		{
			Logger.info("DataCore", "检查大小类版本失败");
			success = false;
		}
		else if (!forceUpdate)
		{
			String json = StreamUtils.readString((InputStream) request.body);
			Vector categories = ResponseParser.parseList(json);
			if (categories != null && categories.size() > 0)
			{
				AppUtils.writeObjectToFile(categories, context.getDir(
						"acategories", Context.MODE_PRIVATE).getAbsolutePath()
						+ File.separator + "acategories_data");
				AppDataManager.putToCache("last_category_versions", categories);
			}
		}
		if (listener != null)
			listener.postResult(success, request);
	}
}

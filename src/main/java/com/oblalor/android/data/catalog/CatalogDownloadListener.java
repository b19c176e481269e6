package com.oblalor.android.data.catalog;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.lib.util.TimedCache;

import java.io.File;
import java.io.InputStream;

/**
 * Stores the downloaded car catalog in the local file and runs the loader again, which then reads
 * it from there; a failed download finishes the loader with null.
 */
final class CatalogDownloadListener implements HttpListener {
	final CarCatalog.CarCatalogLoader loader;
	final File localFile;

	CatalogDownloadListener(CarCatalog.CarCatalogLoader loader, File localFile) {
		this.loader = loader;
		this.localFile = localFile;
	}

	@Override
	public final void onHttpComplete(NetRequest request) {
		CarCatalog catalog = null;
		// A non-stream body or any error code counts as a failed download.
		if (request.errorCode == 0 && request.body instanceof InputStream) {
			catalog = CarCatalog.parse(StreamUtils.readString((InputStream) request.body));
		}
		if (catalog == null) {
			loader.finish(null);
			return;
		}
		// The order matters: write the file, mark it fetched and drop the cached copy before
		// running the loader. Otherwise the loader would return the stale catalog instead of
		// reading the new file.
		AppUtils.writeObjectToFile(catalog, localFile.getAbsolutePath());
		CarCatalog.serverFetched = true;
		TimedCache.getInstance().remove("KEY_CAR_CATALOG");
		loader.execute();
	}
}

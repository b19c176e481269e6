/*
 * Configures this BaseDbHelper subclass with the database file TrafficStats.db, schema version 1
 * and its two entity classes.
 */
package com.oblalor.android.core.trafficstats;

import com.oblalor.android.core.db.BaseDbHelper;
import com.oblalor.android.core.db.DbEntity;

import java.util.ArrayList;
import java.util.List;

public final class TrafficStatsDbHelper extends BaseDbHelper {
	@Override
	protected final String getDatabaseName() {
		return "TrafficStats.db";
	}

	@Override
	protected final int getVersion() {
		return 1;
	}

	@Override
	protected final List<Class<? extends DbEntity>> getEntityClasses() {
		// Builds a new list on each call, holding UriUsageEntity and then GlobalUsageEntity.
		ArrayList<Class<? extends DbEntity>> entityClasses = new ArrayList<Class<? extends DbEntity>>();

		entityClasses.add(UriUsageEntity.class);
		entityClasses.add(GlobalUsageEntity.class);

		return entityClasses;
	}
}

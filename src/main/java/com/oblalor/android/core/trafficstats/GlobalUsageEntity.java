/*
 * Entity class mapped to the GlobalUsage table; it declares no columns.
 */
package com.oblalor.android.core.trafficstats;

import com.oblalor.android.core.db.DbEntity;
import com.oblalor.android.core.db.Table;

@Table(tableName="GlobalUsage")
public class GlobalUsageEntity extends DbEntity {
}

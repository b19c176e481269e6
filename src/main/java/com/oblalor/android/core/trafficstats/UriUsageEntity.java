/*
 * Row of the UriUsage table holding one URI's traffic for one day. The date field holds local
 * midnight in milliseconds, and the byte counts and request count are running sums added by
 * TrafficStatsManager.record.
 */
package com.oblalor.android.core.trafficstats;

import com.oblalor.android.core.db.Column;
import com.oblalor.android.core.db.DbEntity;
import com.oblalor.android.core.db.Table;
import com.oblalor.android.lib.util.DateFormatUtil;

@Table(tableName = "UriUsage")
public class UriUsageEntity extends DbEntity {
	@Column(columnName = "uri")
	public String uri;

	@Column(columnName = "date")
	public long date;

	@Column(columnName = "sendBytes")
	public long sendBytes;

	@Column(columnName = "receiveBytes")
	public long receiveBytes;

	@Column(columnName = "totalBytes")
	public long totalBytes;

	@Column(columnName = "requestCount")
	public int requestCount;

	@Override
	public String toString() {
		return "uri: " + uri + ", " + "date: " + DateFormatUtil.format(date, "yyyy-MM-dd") + ", " + "sendBytes: " + sendBytes + ", " + "receiveBytes: " + receiveBytes + ", " + "totalBytes: " + totalBytes + ", " + "requestCount: " + requestCount;
	}
}

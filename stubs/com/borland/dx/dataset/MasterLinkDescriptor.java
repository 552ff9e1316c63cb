/*
 * Stand-in for the data-set library's MasterLinkDescriptor: which master columns a detail data
 * set's columns follow.
 */
package com.borland.dx.dataset;

import com.borland.dx.sql.dataset.QueryDataSet;

public class MasterLinkDescriptor {
	private final QueryDataSet master;
	private final String[] masterColumns;
	private final String[] detailColumns;

	public MasterLinkDescriptor(QueryDataSet master, String[] masterColumns, String[] detailColumns,
			boolean delayedFetch, boolean cascadeUpdates, boolean cascadeDeletes) {
		this.master = master;
		this.masterColumns = masterColumns;
		this.detailColumns = detailColumns;
	}

	public QueryDataSet getMasterDataSet() { return master; }
	public String[] getMasterLinkColumns() { return masterColumns; }
	public String[] getDetailLinkColumns() { return detailColumns; }
}

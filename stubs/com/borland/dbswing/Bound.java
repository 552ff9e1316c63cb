/*
 * Stand-in for the data-aware control library: what every control bound to a data set shares.
 */
package com.borland.dbswing;

import com.borland.dx.sql.dataset.QueryDataSet;

interface Bound {
	QueryDataSet getDataSet();
}

/*
 * Stand-in for the data-set library's Column: a column's settings, merged by name with the
 * query's own columns.
 */
package com.borland.dx.dataset;

import java.awt.Font;

public class Column {
	private String columnName = "";
	private String caption;
	private int dataType = -1;
	private boolean rowId;
	private boolean resolvable = true;
	private boolean readOnly;
	private boolean editable = true;
	private int visible = 1;
	private int width;
	private int sqlType;
	private String tableName;
	private boolean currency;

	public void setColumnName(String name) { columnName = name; }
	public String getColumnName() { return columnName; }
	public void setCaption(String caption) { this.caption = caption; }
	public String getCaption() { return caption == null ? columnName : caption; }
	public void setDataType(int type) { dataType = type; }
	public int getDataType() { return dataType; }
	public void setRowId(boolean rowId) { this.rowId = rowId; }
	public boolean isRowId() { return rowId; }
	public void setResolvable(boolean resolvable) { this.resolvable = resolvable; }
	public boolean isResolvable() { return resolvable; }
	public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
	public void setEditable(boolean editable) { this.editable = editable; }
	public boolean isEditable() { return editable && !readOnly; }
	/** 0 hides the column in a table. */
	public void setVisible(int visible) { this.visible = visible; }
	public boolean isVisible() { return visible != 0; }
	public void setWidth(int width) { this.width = width; }
	public int getWidth() { return width; }
	public void setSqlType(int type) { sqlType = type; }
	public int getSqlType() { return sqlType; }
	public void setTableName(String name) { tableName = name; }
	public String getTableName() { return tableName; }
	/**
	 * This setter and the ones below with empty bodies ignore their argument in this stub, while
	 * the library's Column stores each of these settings.
	 */
	public void setServerColumnName(String name) { }
	public void setPrecision(int precision) { }
	public void setScale(int scale) { }
	/** Currency values show with two decimals. */
	public void setCurrency(boolean currency) { this.currency = currency; }
	public boolean isCurrency() { return currency; }
	public void setEditMask(String mask) { }
	public void setDefault(String value) { }
	public void setSearchable(boolean searchable) { }
	public void setRequired(boolean required) { }
	public void setFont(Font font) { }

	/** Takes the settings a form gave to a persistent column of the same name. */
	public void merge(Column c) {
		caption = c.caption;
		if (c.dataType >= 0)
			dataType = c.dataType;
		rowId = c.rowId;
		resolvable = c.resolvable;
		readOnly = c.readOnly;
		editable = c.editable;
		visible = c.visible;
		width = c.width;
		currency = c.currency;
	}
}

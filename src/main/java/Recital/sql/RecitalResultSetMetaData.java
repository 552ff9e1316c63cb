/*
 * Exposes column metadata by forwarding each call with its column number to the RecitalSQL handle
 * given at construction, turning failures into SQLException that carries the handle's message.
 */
package Recital.sql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class RecitalResultSetMetaData implements ResultSetMetaData
{
	/**
	 * Answers are read from this handle on every call, never cached here.
	 */
	private RecitalSQL RecitalSQL;
    public RecitalResultSetMetaData(RecitalSQL newRecitalSQL)
    {
        RecitalSQL = newRecitalSQL;
    }

	/**
	 * Not part of ResultSetMetaData; it alone catches only RecitalSQLException and prefixes the
	 * driver text to the message.
	 */
	public int getRowCount() throws SQLException
	{
		try
		{
			return RecitalSQL.getRowCount();
		} catch (RecitalSQLException e)
		{
			throw new SQLException("Recital JDBC driver exception: " + e.getMessage());
		}
	}

	public int getColumnCount() throws SQLException
	{
		try
		{
			return RecitalSQL.getColumnCount();
		} catch (Exception e)
		{
			// The other methods catch every Exception, runtime ones included, and keep only its
			// message, without the driver prefix.
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isAutoIncrement(int column) throws SQLException
	{
		try
		{
			return RecitalSQL.colIsAutoIncrement(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isCaseSensitive(int column) throws SQLException
	{
		try
		{
			return RecitalSQL.colIsCaseSensitive(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isSearchable(int column) throws SQLException
	{
		try
		{
			return RecitalSQL.colIsSearchable(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isCurrency(int column) throws SQLException
	{
		// No column is ever reported as currency.
		return false;
	}

	/**
	 * A non-nullable column maps to columnNoNulls and anything else to columnNullable, so
	 * columnNullableUnknown is never returned.
	 */
	public int isNullable(int column) throws SQLException
	{
		try
		{
			if (!RecitalSQL.colIsNullable(column))
				return ResultSetMetaData.columnNoNulls;
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
		return ResultSetMetaData.columnNullable;
	}

	public boolean isSigned(int column) throws SQLException
	{
		try
		{
			if (!RecitalSQL.colIsSigned(column))
				return false;
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
		return true;
	}

	public int getColumnDisplaySize(int column) throws SQLException
	{
		try
		{
			return RecitalSQL.colDisplaySize(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public String getColumnLabel(int column) throws SQLException
	{
		try
		{
			return RecitalSQL.colLabel(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public String getColumnName(int column) throws SQLException
	{
		try
		{
			return RecitalSQL.colName(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public String getSchemaName(int column) throws SQLException
	{
		try
		{
			return RecitalSQL.colSchemaName(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public int getPrecision(int column) throws SQLException
	{
		try
		{
			return RecitalSQL.colPrecision(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public int getScale(int column) throws SQLException
	{
		try
		{
			return RecitalSQL.colScale(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public String getTableName(int column) throws SQLException
	{
		try
		{
			return RecitalSQL.colTableName(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public String getCatalogName(int column) throws SQLException
	{
		try
		{
			return RecitalSQL.colCatalogName(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
    }

	public int getColumnType(int column) throws SQLException
	{
		try
		{
			// The handle's type code is passed through without any translation here.
			return RecitalSQL.colType(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public String getColumnTypeName(int column) throws SQLException
	{
		try
		{
			return RecitalSQL.colTypeName(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isReadOnly(int column) throws SQLException
	{
		try
		{
			return RecitalSQL.colIsReadOnly(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isWritable(int column) throws SQLException
	{
		try
		{
			return RecitalSQL.colIsWritable(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isDefinitelyWritable(int column) throws SQLException
	{
		try
		{
			return RecitalSQL.colIsDefinitelyWritable(column);
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());
		}
	}
	public String getColumnClassName(int column) throws SQLException
	{
		// Always throws, so callers needing a Java class name must work from getColumnType or
		// getColumnTypeName.
		throw new SQLException("Recital JDBC driver exception:\n Not supported.");
	}

	/**
	 * Same cast-based unwrapping as the connection: a foreign interface yields ClassCastException
	 * from Class.cast.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException { return iface.cast(this); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
}

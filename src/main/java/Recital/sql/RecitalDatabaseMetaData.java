/*
 * Answers JDBC metadata queries for one connection by forwarding each to a single RecitalSQL
 * object given at construction. Limits and catalog listings (tables, columns, keys, indexes,
 * procedures, types) run inside a try/catch that turns a RecitalSQLException into a
 * java.sql.SQLException through error(). Product, driver, URL, user and read-only facts are passed
 * through without that wrapping. The listing methods return whatever ResultSet RecitalSQL builds,
 * and nothing is cached here, so every call asks RecitalSQL again. Apart from the two wrapper
 * methods, every remaining DatabaseMetaData method throws an SQLException that names itself
 * instead of giving an answer.
 */
package Recital.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * DatabaseMetaData of a connection, answered by its RecitalSQL: the server's limits and system
 * tables, and the product and driver facts.
 */
public class RecitalDatabaseMetaData implements DatabaseMetaData
{
	/**
	 * Set once in the constructor and never replaced. Inside this class the simple name RecitalSQL
	 * in an expression resolves to this field, not to the type, so every delegating call below
	 * goes to this one instance.
	 */
	private RecitalSQL RecitalSQL;

	/**
	 * No null check is made here; a null argument shows up only later, as a NullPointerException
	 * from the first method that delegates.
	 */
	public RecitalDatabaseMetaData(RecitalSQL rsql)
	{
		RecitalSQL = rsql;
	}

	/**
	 * Converts a driver-side exception into the SQLException that JDBC callers expect by putting a
	 * fixed driver prefix in front of its message. Only the text carries over: no cause is chained
	 * and no SQLState or vendor code is set, so callers can tell errors apart only by the message.
	 * If getMessage() returns null, the message ends in the word null because of string
	 * concatenation.
	 */
	private static SQLException error(Exception e)
	{
		return new SQLException("Recital JDBC driver exception: " + e.getMessage());
	}

	/**
	 * This limit query and the others down to getMaxColumnsInOrderBy share one shape: ask
	 * RecitalSQL, and rethrow a RecitalSQLException through error(). The number is passed on
	 * unchanged, so a 0 (which JDBC reads as no limit or unknown) or any other value comes
	 * straight from RecitalSQL.
	 */
	public int getMaxColumnsInTable() throws SQLException { try { return RecitalSQL.getMaxColumnsInTable(); } catch (RecitalSQLException e) { throw error(e); } }
	/**
	 * Reports RecitalSQL's figure for concurrent connections; nothing here counts connections or
	 * enforces the figure.
	 */
	public int getMaxConnections() throws SQLException { try { return RecitalSQL.getMaxConnections(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxCursorNameLength() throws SQLException { try { return RecitalSQL.getMaxCursorNameLength(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxIndexLength() throws SQLException { try { return RecitalSQL.getMaxIndexLength(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxSchemaNameLength() throws SQLException { try { return RecitalSQL.getMaxSchemaNameLength(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxProcedureNameLength() throws SQLException { try { return RecitalSQL.getMaxProcedureNameLength(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxCatalogNameLength() throws SQLException { try { return RecitalSQL.getMaxCatalogNameLength(); } catch (RecitalSQLException e) { throw error(e); } }
	/**
	 * Read together with doesMaxRowSizeIncludeBlobs further down, which says whether this byte
	 * limit counts large-object columns; both come from RecitalSQL.
	 */
	public int getMaxRowSize() throws SQLException { try { return RecitalSQL.getMaxRowSize(); } catch (RecitalSQLException e) { throw error(e); } }
	/**
	 * A statement-length limit reported here is not checked against any SQL text in this class; a
	 * caller that wants to stay within it must compare lengths itself.
	 */
	public int getMaxStatementLength() throws SQLException { try { return RecitalSQL.getMaxStatementLength(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxStatements() throws SQLException { try { return RecitalSQL.getMaxStatements(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxTableNameLength() throws SQLException { try { return RecitalSQL.getMaxTableNameLength(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxTablesInSelect() throws SQLException { try { return RecitalSQL.getMaxTablesInSelect(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxUserNameLength() throws SQLException { try { return RecitalSQL.getMaxUserNameLength(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxColumnsInSelect() throws SQLException { try { return RecitalSQL.getMaxColumnsInSelect(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxBinaryLiteralLength() throws SQLException { try { return RecitalSQL.getMaxBinaryLiteralLength(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxCharLiteralLength() throws SQLException { try { return RecitalSQL.getMaxCharLiteralLength(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxColumnNameLength() throws SQLException { try { return RecitalSQL.getMaxColumnNameLength(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxColumnsInGroupBy() throws SQLException { try { return RecitalSQL.getMaxColumnsInGroupBy(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxColumnsInIndex() throws SQLException { try { return RecitalSQL.getMaxColumnsInIndex(); } catch (RecitalSQLException e) { throw error(e); } }
	public int getMaxColumnsInOrderBy() throws SQLException { try { return RecitalSQL.getMaxColumnsInOrderBy(); } catch (RecitalSQLException e) { throw error(e); } }
	/**
	 * Qualifies getMaxRowSize above and follows the same error wrapping, even though it returns a
	 * boolean.
	 */
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { try { return RecitalSQL.doesMaxRowSizeIncludeBlobs(); } catch (RecitalSQLException e) { throw error(e); } }
	/**
	 * Tools use this string to join a catalog name to a table name; it is passed on exactly as
	 * RecitalSQL gives it.
	 */
	public String getCatalogSeparator() throws SQLException { try { return RecitalSQL.getCatalogSeparator(); } catch (RecitalSQLException e) { throw error(e); } }
	/**
	 * This no-argument form delegates, while the two-argument getSchemas further down throws, so
	 * callers that filter schemas must use this form and filter the rows themselves.
	 */
	public ResultSet getSchemas() throws SQLException { try { return RecitalSQL.getSchemas(); } catch (RecitalSQLException e) { throw error(e); } }
	public ResultSet getCatalogs() throws SQLException { try { return RecitalSQL.getCatalogs(); } catch (RecitalSQLException e) { throw error(e); } }
	public ResultSet getTableTypes() throws SQLException { try { return RecitalSQL.getTableTypes(); } catch (RecitalSQLException e) { throw error(e); } }
	/**
	 * The type list is built by RecitalSQL; this class adds no rows of its own and does not map
	 * its columns.
	 */
	public ResultSet getTypeInfo() throws SQLException { try { return RecitalSQL.getTypeInfo(); } catch (RecitalSQLException e) { throw error(e); } }
	/**
	 * Pattern arguments are forwarded unchanged: no null handling, escaping or case folding
	 * happens here, so the matching rules (such as the '%' and '_' wildcards of JDBC patterns) are
	 * those RecitalSQL applies.
	 */
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException { try { return RecitalSQL.getProcedures(catalog, schemaPattern, procedureNamePattern); } catch (RecitalSQLException e) { throw error(e); } }
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException { try { return RecitalSQL.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern); } catch (RecitalSQLException e) { throw error(e); } }
	/**
	 * The types array is forwarded as given, including null, which JDBC defines as all table
	 * types, so RecitalSQL decides how to read it.
	 */
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException { try { return RecitalSQL.getTables(catalog, schemaPattern, tableNamePattern, types); } catch (RecitalSQLException e) { throw error(e); } }
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { try { return RecitalSQL.getTablePrivileges(catalog, schemaPattern, tableNamePattern); } catch (RecitalSQLException e) { throw error(e); } }
	/**
	 * Like getTables, catalog, schema, table and column patterns all reach RecitalSQL untouched,
	 * and any match logic lives there.
	 */
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { try { return RecitalSQL.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern); } catch (RecitalSQLException e) { throw error(e); } }
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException { try { return RecitalSQL.getColumnPrivileges(catalog, schema, table, columnNamePattern); } catch (RecitalSQLException e) { throw error(e); } }
	/**
	 * Scope is expected to be one of the DatabaseMetaData bestRow constants and nullable says
	 * whether nullable columns may be offered; both reach RecitalSQL without checks.
	 */
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException { try { return RecitalSQL.getBestRowIdentifier(catalog, schema, table, scope, nullable); } catch (RecitalSQLException e) { throw error(e); } }
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { try { return RecitalSQL.getVersionColumns(catalog, schema, table); } catch (RecitalSQLException e) { throw error(e); } }
	/**
	 * The key queries from here take exact schema and table names rather than patterns, following
	 * the JDBC signatures, and pass them on unchanged.
	 */
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException { try { return RecitalSQL.getPrimaryKeys(catalog, schema, table); } catch (RecitalSQLException e) { throw error(e); } }
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { try { return RecitalSQL.getImportedKeys(catalog, schema, table); } catch (RecitalSQLException e) { throw error(e); } }
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { try { return RecitalSQL.getExportedKeys(catalog, schema, table); } catch (RecitalSQLException e) { throw error(e); } }
	/**
	 * Argument order matters: the three primary-side names come first and the three foreign-side
	 * names after them, so swapping the groups asks for the reverse relationship.
	 */
	public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException { try { return RecitalSQL.getCrossReference(primaryCatalog, primarySchema, primaryTable, foreignCatalog, foreignSchema, foreignTable); } catch (RecitalSQLException e) { throw error(e); } }
	/**
	 * unique true limits the answer to unique indexes; approximate allows statistics that may not
	 * be exact. Both flags are forwarded as is.
	 */
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException { try { return RecitalSQL.getIndexInfo(catalog, schema, table, unique, approximate); } catch (RecitalSQLException e) { throw error(e); } }
	/**
	 * Last of the delegating listings; the int[] of type codes goes on as given, null included.
	 */
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException { try { return RecitalSQL.getUDTs(catalog, schemaPattern, typeNamePattern, types); } catch (RecitalSQLException e) { throw error(e); } }

	/**
	 * From here to isReadOnly the calls have no try/catch, so anything RecitalSQL throws reaches
	 * the caller unconverted and without the driver prefix.
	 */
	public String getDatabaseProductName() throws SQLException { return RecitalSQL.getProductName(); }
	public String getDatabaseProductVersion() throws SQLException { return RecitalSQL.getProductVersion(); }
	public String getDriverName() throws SQLException { return RecitalSQL.getDriverName(); }
	public String getDriverVersion() throws SQLException { return RecitalSQL.getDriverVersion(); }
	/**
	 * split takes a regular expression, so the dot is escaped; a bare "." would match every
	 * character and leave an empty array. For a version string of the form a.b.c this returns the
	 * number a. A version without a numeric first part makes Integer.parseInt throw an unchecked
	 * NumberFormatException rather than an SQLException.
	 */
	public int getDriverMajorVersion() { return Integer.parseInt(RecitalSQL.getDriverVersion().split("\\.")[0]); }
	/**
	 * Takes the second dot-separated part, so the version string must have at least two parts: a
	 * single part like a makes index 1 throw ArrayIndexOutOfBoundsException. For a.b.c the result
	 * is b, and any third part is ignored.
	 */
	public int getDriverMinorVersion() { return Integer.parseInt(RecitalSQL.getDriverVersion().split("\\.")[1]); }
	public String getURL() throws SQLException { return RecitalSQL.getURL(); }
	public String getUserName() throws SQLException { return RecitalSQL.getUserName(); }
	/**
	 * Maps directly onto RecitalSQL's read-only flag; the JDBC name differs but nothing else is
	 * added.
	 */
	public boolean isReadOnly() throws SQLException { return RecitalSQL.getReadOnly(); }
	/**
	 * No delegate is wrapped here, so this is true only for types this object itself is an
	 * instance of, such as DatabaseMetaData or this class, and the RecitalSQL is never exposed
	 * this way.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
	/**
	 * Returns this object cast to iface; for a type it is not an instance of, Class.cast throws
	 * ClassCastException rather than SQLException.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException { return iface.cast(this); }

	/**
	 * From here to the end, every method throws an SQLException whose message names the method,
	 * and none falls back to a default value, so a generic client calling these gets an exception,
	 * not an answer.
	 */
	public java.sql.ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { throw new SQLException("getAttributes() is not supported."); }
	/**
	 * This object holds only a RecitalSQL, no Connection reference, so code that needs the
	 * Connection must keep its own.
	 */
	public java.sql.Connection getConnection() throws SQLException { throw new SQLException("getConnection() is not supported."); }
	public int getResultSetHoldability() throws SQLException { throw new SQLException("getResultSetHoldability() is not supported."); }
	public boolean allProceduresAreCallable() throws SQLException { throw new SQLException("allProceduresAreCallable() is not supported."); }
	public boolean allTablesAreSelectable() throws SQLException { throw new SQLException("allTablesAreSelectable() is not supported."); }
	/**
	 * The four null-sorting questions throw alike, so a client cannot learn here where nulls fall
	 * in ORDER BY results.
	 */
	public boolean nullsAreSortedHigh() throws SQLException { throw new SQLException("nullsAreSortedHigh() is not supported."); }
	public boolean nullsAreSortedLow() throws SQLException { throw new SQLException("nullsAreSortedLow() is not supported."); }
	public boolean nullsAreSortedAtStart() throws SQLException { throw new SQLException("nullsAreSortedAtStart() is not supported."); }
	public boolean nullsAreSortedAtEnd() throws SQLException { throw new SQLException("nullsAreSortedAtEnd() is not supported."); }
	public boolean usesLocalFiles() throws SQLException { throw new SQLException("usesLocalFiles() is not supported."); }
	public boolean usesLocalFilePerTable() throws SQLException { throw new SQLException("usesLocalFilePerTable() is not supported."); }
	/**
	 * None of the identifier-case questions is answered, so tools that adjust name case before
	 * calling getTables or getColumns must choose a case themselves.
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException { throw new SQLException("supportsMixedCaseIdentifiers() is not supported."); }
	public boolean storesUpperCaseIdentifiers() throws SQLException { throw new SQLException("storesUpperCaseIdentifiers() is not supported."); }
	public boolean storesLowerCaseIdentifiers() throws SQLException { throw new SQLException("storesLowerCaseIdentifiers() is not supported."); }
	public boolean storesMixedCaseIdentifiers() throws SQLException { throw new SQLException("storesMixedCaseIdentifiers() is not supported."); }
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { throw new SQLException("supportsMixedCaseQuotedIdentifiers() is not supported."); }
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { throw new SQLException("storesUpperCaseQuotedIdentifiers() is not supported."); }
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { throw new SQLException("storesLowerCaseQuotedIdentifiers() is not supported."); }
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { throw new SQLException("storesMixedCaseQuotedIdentifiers() is not supported."); }
	/**
	 * With no quote string reported, tools that build SQL must decide themselves how to quote
	 * names that need it.
	 */
	public String getIdentifierQuoteString() throws SQLException { throw new SQLException("getIdentifierQuoteString() is not supported."); }
	/**
	 * Keyword and function lists all throw, so SQL builders get no list of extra keywords or
	 * functions from this object.
	 */
	public String getSQLKeywords() throws SQLException { throw new SQLException("getSQLKeywords() is not supported."); }
	public String getNumericFunctions() throws SQLException { throw new SQLException("getNumericFunctions() is not supported."); }
	public String getStringFunctions() throws SQLException { throw new SQLException("getStringFunctions() is not supported."); }
	public String getSystemFunctions() throws SQLException { throw new SQLException("getSystemFunctions() is not supported."); }
	public String getTimeDateFunctions() throws SQLException { throw new SQLException("getTimeDateFunctions() is not supported."); }
	/**
	 * No search-string escape is reported, so a caller cannot learn here how to escape '%' or '_'
	 * in the pattern arguments passed to getTables and the other listing calls.
	 */
	public String getSearchStringEscape() throws SQLException { throw new SQLException("getSearchStringEscape() is not supported."); }
	public String getExtraNameCharacters() throws SQLException { throw new SQLException("getExtraNameCharacters() is not supported."); }
	/**
	 * Schema-change, aliasing and conversion feature checks throw, including both overloads of
	 * supportsConvert.
	 */
	public boolean supportsAlterTableWithAddColumn() throws SQLException { throw new SQLException("supportsAlterTableWithAddColumn() is not supported."); }
	public boolean supportsAlterTableWithDropColumn() throws SQLException { throw new SQLException("supportsAlterTableWithDropColumn() is not supported."); }
	public boolean supportsColumnAliasing() throws SQLException { throw new SQLException("supportsColumnAliasing() is not supported."); }
	public boolean nullPlusNonNullIsNull() throws SQLException { throw new SQLException("nullPlusNonNullIsNull() is not supported."); }
	public boolean supportsConvert() throws SQLException { throw new SQLException("supportsConvert() is not supported."); }
	public boolean supportsConvert(int fromType, int toType) throws SQLException { throw new SQLException("supportsConvert() is not supported."); }
	public boolean supportsTableCorrelationNames() throws SQLException { throw new SQLException("supportsTableCorrelationNames() is not supported."); }
	public boolean supportsDifferentTableCorrelationNames() throws SQLException { throw new SQLException("supportsDifferentTableCorrelationNames() is not supported."); }
	public boolean supportsExpressionsInOrderBy() throws SQLException { throw new SQLException("supportsExpressionsInOrderBy() is not supported."); }
	public boolean supportsOrderByUnrelated() throws SQLException { throw new SQLException("supportsOrderByUnrelated() is not supported."); }
	/**
	 * The GROUP BY, LIKE escape and multiple-result feature checks throw alike.
	 */
	public boolean supportsGroupBy() throws SQLException { throw new SQLException("supportsGroupBy() is not supported."); }
	public boolean supportsGroupByUnrelated() throws SQLException { throw new SQLException("supportsGroupByUnrelated() is not supported."); }
	public boolean supportsGroupByBeyondSelect() throws SQLException { throw new SQLException("supportsGroupByBeyondSelect() is not supported."); }
	public boolean supportsLikeEscapeClause() throws SQLException { throw new SQLException("supportsLikeEscapeClause() is not supported."); }
	public boolean supportsMultipleResultSets() throws SQLException { throw new SQLException("supportsMultipleResultSets() is not supported."); }
	public boolean supportsMultipleTransactions() throws SQLException { throw new SQLException("supportsMultipleTransactions() is not supported."); }
	public boolean supportsNonNullableColumns() throws SQLException { throw new SQLException("supportsNonNullableColumns() is not supported."); }
	public boolean supportsMinimumSQLGrammar() throws SQLException { throw new SQLException("supportsMinimumSQLGrammar() is not supported."); }
	public boolean supportsCoreSQLGrammar() throws SQLException { throw new SQLException("supportsCoreSQLGrammar() is not supported."); }
	public boolean supportsExtendedSQLGrammar() throws SQLException { throw new SQLException("supportsExtendedSQLGrammar() is not supported."); }
	/**
	 * Grammar-level and ANSI-level questions throw, so clients cannot gauge SQL support from this
	 * object.
	 */
	public boolean supportsANSI92EntryLevelSQL() throws SQLException { throw new SQLException("supportsANSI92EntryLevelSQL() is not supported."); }
	public boolean supportsANSI92IntermediateSQL() throws SQLException { throw new SQLException("supportsANSI92IntermediateSQL() is not supported."); }
	public boolean supportsANSI92FullSQL() throws SQLException { throw new SQLException("supportsANSI92FullSQL() is not supported."); }
	public boolean supportsIntegrityEnhancementFacility() throws SQLException { throw new SQLException("supportsIntegrityEnhancementFacility() is not supported."); }
	/**
	 * The three outer-join checks throw rather than returning false.
	 */
	public boolean supportsOuterJoins() throws SQLException { throw new SQLException("supportsOuterJoins() is not supported."); }
	public boolean supportsFullOuterJoins() throws SQLException { throw new SQLException("supportsFullOuterJoins() is not supported."); }
	public boolean supportsLimitedOuterJoins() throws SQLException { throw new SQLException("supportsLimitedOuterJoins() is not supported."); }
	/**
	 * The term questions throw, so the words for schema, procedure and catalog must come from
	 * elsewhere.
	 */
	public String getSchemaTerm() throws SQLException { throw new SQLException("getSchemaTerm() is not supported."); }
	public String getProcedureTerm() throws SQLException { throw new SQLException("getProcedureTerm() is not supported."); }
	public String getCatalogTerm() throws SQLException { throw new SQLException("getCatalogTerm() is not supported."); }
	public boolean isCatalogAtStart() throws SQLException { throw new SQLException("isCatalogAtStart() is not supported."); }
	/**
	 * The ten checks on where schema and catalog names may appear all throw.
	 */
	public boolean supportsSchemasInDataManipulation() throws SQLException { throw new SQLException("supportsSchemasInDataManipulation() is not supported."); }
	public boolean supportsSchemasInProcedureCalls() throws SQLException { throw new SQLException("supportsSchemasInProcedureCalls() is not supported."); }
	public boolean supportsSchemasInTableDefinitions() throws SQLException { throw new SQLException("supportsSchemasInTableDefinitions() is not supported."); }
	public boolean supportsSchemasInIndexDefinitions() throws SQLException { throw new SQLException("supportsSchemasInIndexDefinitions() is not supported."); }
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { throw new SQLException("supportsSchemasInPrivilegeDefinitions() is not supported."); }
	public boolean supportsCatalogsInDataManipulation() throws SQLException { throw new SQLException("supportsCatalogsInDataManipulation() is not supported."); }
	public boolean supportsCatalogsInProcedureCalls() throws SQLException { throw new SQLException("supportsCatalogsInProcedureCalls() is not supported."); }
	public boolean supportsCatalogsInTableDefinitions() throws SQLException { throw new SQLException("supportsCatalogsInTableDefinitions() is not supported."); }
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException { throw new SQLException("supportsCatalogsInIndexDefinitions() is not supported."); }
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { throw new SQLException("supportsCatalogsInPrivilegeDefinitions() is not supported."); }
	/**
	 * Positioned update and delete, SELECT FOR UPDATE and stored-procedure checks throw, though
	 * getProcedures above still lists procedures.
	 */
	public boolean supportsPositionedDelete() throws SQLException { throw new SQLException("supportsPositionedDelete() is not supported."); }
	public boolean supportsPositionedUpdate() throws SQLException { throw new SQLException("supportsPositionedUpdate() is not supported."); }
	public boolean supportsSelectForUpdate() throws SQLException { throw new SQLException("supportsSelectForUpdate() is not supported."); }
	public boolean supportsStoredProcedures() throws SQLException { throw new SQLException("supportsStoredProcedures() is not supported."); }
	/**
	 * The subquery, union and open-cursor checks from here throw alike.
	 */
	public boolean supportsSubqueriesInComparisons() throws SQLException { throw new SQLException("supportsSubqueriesInComparisons() is not supported."); }
	public boolean supportsSubqueriesInExists() throws SQLException { throw new SQLException("supportsSubqueriesInExists() is not supported."); }
	public boolean supportsSubqueriesInIns() throws SQLException { throw new SQLException("supportsSubqueriesInIns() is not supported."); }
	public boolean supportsSubqueriesInQuantifieds() throws SQLException { throw new SQLException("supportsSubqueriesInQuantifieds() is not supported."); }
	public boolean supportsCorrelatedSubqueries() throws SQLException { throw new SQLException("supportsCorrelatedSubqueries() is not supported."); }
	public boolean supportsUnion() throws SQLException { throw new SQLException("supportsUnion() is not supported."); }
	public boolean supportsUnionAll() throws SQLException { throw new SQLException("supportsUnionAll() is not supported."); }
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException { throw new SQLException("supportsOpenCursorsAcrossCommit() is not supported."); }
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException { throw new SQLException("supportsOpenCursorsAcrossRollback() is not supported."); }
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException { throw new SQLException("supportsOpenStatementsAcrossCommit() is not supported."); }
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException { throw new SQLException("supportsOpenStatementsAcrossRollback() is not supported."); }
	/**
	 * The transaction checks throw, including the default isolation level, so clients must not
	 * rely on this object to set up transactions.
	 */
	public int getDefaultTransactionIsolation() throws SQLException { throw new SQLException("getDefaultTransactionIsolation() is not supported."); }
	public boolean supportsTransactions() throws SQLException { throw new SQLException("supportsTransactions() is not supported."); }
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException { throw new SQLException("supportsTransactionIsolationLevel() is not supported."); }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { throw new SQLException("supportsDataDefinitionAndDataManipulationTransactions() is not supported."); }
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException { throw new SQLException("supportsDataManipulationTransactionsOnly() is not supported."); }
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException { throw new SQLException("dataDefinitionCausesTransactionCommit() is not supported."); }
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException { throw new SQLException("dataDefinitionIgnoredInTransactions() is not supported."); }
	/**
	 * This filtered overload throws while the no-argument getSchemas above delegates to
	 * RecitalSQL.
	 */
	public java.sql.ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { throw new SQLException("getSchemas() is not supported."); }
	/**
	 * Result-set type and concurrency checks throw, as do the visibility and detection checks that
	 * follow, which take the same type argument.
	 */
	public boolean supportsResultSetType(int type) throws SQLException { throw new SQLException("supportsResultSetType() is not supported."); }
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException { throw new SQLException("supportsResultSetConcurrency() is not supported."); }
	public boolean ownUpdatesAreVisible(int type) throws SQLException { throw new SQLException("ownUpdatesAreVisible() is not supported."); }
	public boolean ownDeletesAreVisible(int type) throws SQLException { throw new SQLException("ownDeletesAreVisible() is not supported."); }
	public boolean ownInsertsAreVisible(int type) throws SQLException { throw new SQLException("ownInsertsAreVisible() is not supported."); }
	public boolean othersUpdatesAreVisible(int type) throws SQLException { throw new SQLException("othersUpdatesAreVisible() is not supported."); }
	public boolean othersDeletesAreVisible(int type) throws SQLException { throw new SQLException("othersDeletesAreVisible() is not supported."); }
	public boolean othersInsertsAreVisible(int type) throws SQLException { throw new SQLException("othersInsertsAreVisible() is not supported."); }
	public boolean updatesAreDetected(int type) throws SQLException { throw new SQLException("updatesAreDetected() is not supported."); }
	public boolean deletesAreDetected(int type) throws SQLException { throw new SQLException("deletesAreDetected() is not supported."); }
	public boolean insertsAreDetected(int type) throws SQLException { throw new SQLException("insertsAreDetected() is not supported."); }
	/**
	 * Batch, savepoint, named-parameter and generated-key checks throw alike.
	 */
	public boolean supportsBatchUpdates() throws SQLException { throw new SQLException("supportsBatchUpdates() is not supported."); }
	public boolean supportsSavepoints() throws SQLException { throw new SQLException("supportsSavepoints() is not supported."); }
	public boolean supportsNamedParameters() throws SQLException { throw new SQLException("supportsNamedParameters() is not supported."); }
	public boolean supportsMultipleOpenResults() throws SQLException { throw new SQLException("supportsMultipleOpenResults() is not supported."); }
	public boolean supportsGetGeneratedKeys() throws SQLException { throw new SQLException("supportsGetGeneratedKeys() is not supported."); }
	/**
	 * The supertype and supertable hierarchies are not reported.
	 */
	public java.sql.ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { throw new SQLException("getSuperTypes() is not supported."); }
	public java.sql.ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw new SQLException("getSuperTables() is not supported."); }
	public boolean supportsResultSetHoldability(int holdability) throws SQLException { throw new SQLException("supportsResultSetHoldability() is not supported."); }
	/**
	 * Database version numbers throw even though getDatabaseProductVersion above returns the
	 * product version as a string.
	 */
	public int getDatabaseMajorVersion() throws SQLException { throw new SQLException("getDatabaseMajorVersion() is not supported."); }
	public int getDatabaseMinorVersion() throws SQLException { throw new SQLException("getDatabaseMinorVersion() is not supported."); }
	/**
	 * The JDBC version and SQLState type questions throw alike.
	 */
	public int getJDBCMajorVersion() throws SQLException { throw new SQLException("getJDBCMajorVersion() is not supported."); }
	public int getJDBCMinorVersion() throws SQLException { throw new SQLException("getJDBCMinorVersion() is not supported."); }
	public int getSQLStateType() throws SQLException { throw new SQLException("getSQLStateType() is not supported."); }
	public boolean locatorsUpdateCopy() throws SQLException { throw new SQLException("locatorsUpdateCopy() is not supported."); }
	public boolean supportsStatementPooling() throws SQLException { throw new SQLException("supportsStatementPooling() is not supported."); }
	/**
	 * RowId lifetime and the remaining stored-function and auto-commit questions throw.
	 */
	public java.sql.RowIdLifetime getRowIdLifetime() throws SQLException { throw new SQLException("getRowIdLifetime() is not supported."); }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { throw new SQLException("supportsStoredFunctionsUsingCallSyntax() is not supported."); }
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException { throw new SQLException("autoCommitFailureClosesAllResultSets() is not supported."); }
	/**
	 * The client-info property list is not reported.
	 */
	public java.sql.ResultSet getClientInfoProperties() throws SQLException { throw new SQLException("getClientInfoProperties() is not supported."); }
	/**
	 * Function and function-column listings throw, though the procedure listings above delegate.
	 */
	public java.sql.ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { throw new SQLException("getFunctions() is not supported."); }
	public java.sql.ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { throw new SQLException("getFunctionColumns() is not supported."); }
	public java.sql.ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { throw new SQLException("getPseudoColumns() is not supported."); }
	/**
	 * Last of the throwing methods; the generated-key question is not answered.
	 */
	public boolean generatedKeyAlwaysReturned() throws SQLException { throw new SQLException("generatedKeyAlwaysReturned() is not supported."); }
}

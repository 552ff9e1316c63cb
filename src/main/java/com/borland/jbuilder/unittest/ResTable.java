/*
 * Supplies the message texts that Res loads as its bundle: a Table subclass whose constructor
 * hands the table the fixed array below. Its static getCRC32 and getId hide Table's versions, with
 * the same stamp value.
 */
package com.borland.jbuilder.unittest;

public class ResTable extends  Res.Table {

  /**
   * Order matters: Res reads each entry by position, so entry 0 becomes _SuiteReturnNullError and
   * entry 33 becomes _Usage; inserting or removing an entry shifts every later constant. Several
   * entries, such as index 21 ending in an open quote, are fragments of a longer message.
   */
  private static final String[] messages =  {
      "suite method shouldn\'t have returned null",
      "Couldn\'t load class <",
      "Error on invoking the suite method",
      "TestRecorder:  Call to getExpectedObject() while in RECORD mode; returning null.",
      "  [-socket HostName:PortNumber]",
      "An error occurred while trying to load class \u003C",
      "All Tests",
      "  SuiteClassName",
      "  Expected:  \"" ,
      "Couldn\'t load the test suite class",
      "  (at line ",
      "  Expected:  \"" ,
      "  Expected:  ",
      "  character ",
      "Comparison Fixture found a mismatch:    ",
      "ERROR",
      "Directory not found",
      "<default package>",
      "<No more data>",
      "suite() method has to be a static method in class ",
      "suite() method should return an Test object",
      "Recorder file \"",
      "\" does not exist.\n  Run the TestRecorder in UPDATE or RECORD mode to create it.",
      "Check to be sure the JDBC driver is on the class path.",
      "Error",
      "  Actual:  \"",
      "\"  Actual:    \"",
      "Can't find file:  \"",
      "  Actual:    ",
      "Wrong format on string",
      "runSqlFile() failed.  Did you run JdbcFixture.setup() first?",
      "Comparison Fixture Mismatch",
      "  [-selected TestCaseClassName:methodName[;TestCaseClassName:methodName]*]",
      "Usage:"
  } ;

  public static final String signature =
      "";

  public static long getCRC32() {
    return 2486926314L;
  }

  public static String getId() {
    return "package com.borland.jbuilder.unittest;  res";
  }
  /**
   * ResourceBundle.getBundle creates the bundle through this public no-argument constructor. The
   * shared array is assigned directly, and CRC32 keeps Table's default, which passes the check in
   * Res.
   */
  public ResTable() {
    strings = messages;
  }

}

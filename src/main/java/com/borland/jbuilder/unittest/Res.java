/*
 * Loads the ResTable message bundle once, when the class initializes, checks its CRC32 stamp
 * against a built-in constant, and copies its entries into named static string constants by fixed
 * position. Table is the bundle's base type: it holds a plain string array that a subclass fills,
 * and serves entries by integer index or as MessageFormat patterns rather than by string key.
 * getStringById reaches the same constants reflectively by name, so a message can be looked up
 * from a string known only at run time.
 */
package com.borland.jbuilder.unittest;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res
{

  /**
   * Expected stamp; every Table starts with this value in its CRC32 field, so a bundle that never
   * changes that field passes the check below.
   */
  private static final long STATIC_CRC32 = 2486926314L;

  /**
   * Static initializers run in source order, so this lookup must stay above the CRC check and the
   * string constants that read from it. The cast throws ClassCastException if the bundle found is
   * not a Table.
   */
  static final Table
      bundle = (Table)
      ResourceBundle.getBundle("com.borland.jbuilder.unittest.ResTable");

  static {
    long CRC;
    try {
      // If reading the field throws, CRC falls back to the expected value and the check passes.
      CRC = bundle.CRC32;
    }
    catch (Exception e) {
      CRC = STATIC_CRC32;
    }
    // A stamp of 0 is accepted as unstamped; any other value must equal STATIC_CRC32, otherwise
    // class initialization fails and every later use of Res fails with it.
    if (CRC != 0 && CRC != STATIC_CRC32) {
      throw new MissingResourceException("Mismatching resources","com.borland.jbuilder.unittest.ResTable",null);
    }
  }

  /**
   * Each constant is the entry at that position in the bundle's array, so this order must match
   * the array in ResTable; for example index 33 is its last entry, "Usage:". An index with no
   * entry yields Table.getString's fallback text instead of failing.
   */
  static final String _SuiteReturnNullError = bundle.getString(0);
  static final String _CouldnotLoadClass = bundle.getString(1);
  static final String _InvokingSuiteError = bundle.getString(2);
  static final String _TestRecorderError = bundle.getString(3);
  static final String _SocketOption = bundle.getString(4);
  static final String _ErrorLoadingClass = bundle.getString(5);
  static final String _AllTests = bundle.getString(6);
  static final String _SuiteClassName = bundle.getString(7);
  static final String _TestRecorderExp2 = bundle.getString(8);
  static final String _CouldNotLoadTestSuiteClassError = bundle.getString(9);
  static final String _TRLine2 = bundle.getString(10);
  static final String _TestRecorderExp3 = bundle.getString(11);
  static final String _TestRecorderExp4 = bundle.getString(12);
  static final String _TRChar2 = bundle.getString(13);
  static final String _TR_foundmismatch = bundle.getString(14);
  static final String _Error = bundle.getString(15);
  static final String _DirectoryNotFound = bundle.getString(16);
  static final String _DefaultPackage = bundle.getString(17);
  static final String _TR_nomore = bundle.getString(18);
  static final String _SuiteNoneStaticError = bundle.getString(19);
  static final String _SuiteShouldReturnAnTestObject = bundle.getString(20);
  static final String _TestNoTemplate1 = bundle.getString(21);
  static final String _TestNoTemplate2 = bundle.getString(22);
  static final String _Checktobe = bundle.getString(23);
  static final String _TestNoTemplateTitle = bundle.getString(24);
  static final String _TestRecorderAct2 = bundle.getString(25);
  static final String _TestRecorderAct3 = bundle.getString(26);
  static final String _JF_CantFind = bundle.getString(27);
  static final String _TestRecorderAct4 = bundle.getString(28);
  static final String _WrongFormat = bundle.getString(29);
  static final String _JF_Didyou = bundle.getString(30);
  static final String _TestRecorderMismatch = bundle.getString(31);
  static final String _SelectedOption = bundle.getString(32);
  static final String _Usage = bundle.getString(33);

  /**
   * Entries live in the strings array, which a subclass constructor assigns, and are addressed by
   * position only.
   */
  public static class Table extends java.util.ResourceBundle {

    public String id = "com.borland.jbuilder.unittest.Res.Table";

    public String[] strings;


    /**
     * No keys are offered, and handleGetObject below also returns null, so lookups by string key
     * through the ResourceBundle API find nothing in this table.
     */
    public Enumeration getKeys() {
      return null;
    }

    protected Object handleGetObject(String key) {
      return null;
    }

    /**
     * Uses the entry at index as a MessageFormat pattern filled with the arguments; unlike
     * getString, an index outside the array throws here instead of falling back.
     */
    public final String format(int index, Object arg1) {
      return MessageFormat.format(strings[index], arg1);
    }

    public final String format(int index, Object arg1, Object arg2) {
      return MessageFormat.format(strings[index], arg1, arg2);
    }

    public final String format(int index, Object arg1, Object arg2,
                               Object arg3) {
      return MessageFormat.format(strings[index], arg1, arg2, arg3);
    }

    public final String format(int index, Object[] args) {
      return MessageFormat.format(strings[index], args);
    }

    public long CRC32 = STATIC_CRC32;

    /**
     * Any failure, such as a null array or an index out of range, returns id followed by the
     * index, e.g. index 40 gives "com.borland.jbuilder.unittest.Res.Table40", so the result is
     * never null.
     */
    public String getString(int index) {
      try {
        return strings[index];
      }
      catch (Exception e) {
        return id + index;
      }
    }

    /**
     * Static, so a subclass's own getCRC32 hides this one rather than overriding it; which one
     * runs depends on the type named in the call.
     */
    public static long getCRC32() {
      return STATIC_CRC32;
    }

    public static String getId() {
      return "package com.borland.jbuilder.unittest; res";
    }

  }

  /**
   * Throws *no* exceptions.  Failure to resolve results in a null return
   * @undocumented
   */
  public static String getStringById(String id) {
    // The class is loaded on first use and cached; the field name is the id with an underscore
    // prefix, so "Usage" reads _Usage. A missing field, a non-String value or any other Exception
    // yields null.
    try {
      Class resClass
          = cachedResClass == null ? (cachedResClass = loadClass(
          "com.borland.jbuilder.unittest.Res")) : cachedResClass;
      return (String) resClass.getDeclaredField("_" + id).get(null);
    }
    catch (Exception e) {
      return null;
    }
  }

  private static Class cachedResClass = null;

  public static String getString(int index) {
    return bundle.getString(index);
  }

  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError, an unchecked Error.
   */
  static Class loadClass(String className) {
    Class clazz;
    try {
      clazz = Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return clazz;
  }

}

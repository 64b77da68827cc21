/*
 * Converts loosely typed values into String, Boolean, Integer, Long, Double, Date or Locale. Each
 * one-argument method delegates to its two-argument form with a default of null (false for
 * Boolean). The two-argument form returns the default for null input, passes through a value
 * already of the target type, and converts the other types it knows. Integer, Long, Double and
 * Locale conversions throw IllegalArgumentException on input they cannot convert, while Boolean
 * falls back to false and Date to the current time.
 */
package com.mivira.brunogblid.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConvertUtil {
  private final static String TAG = "ConvertUtil";
  
  public static String toString(Object value) {
    return ConvertUtil.toString(value, null);
  }
  
  public static String toString(Object value, String defaultValue) {
    String result = null;
    if (value == null) {
      result = defaultValue;
    } else if (value instanceof String){
      result = (String)value;
    } else if (value instanceof Date) {
      result = ConvertUtil.formatDate((Date) value);
    } else {
      result = value.toString();
    }
    return result;
  }
  
  public static Boolean toBoolean(Object value) {
    return toBoolean(value, false);
  }
  
  public static Boolean toBoolean(Object value, Boolean defaultValue) {
    Boolean result = null;
    if (value == null) {
      result = defaultValue;
    } else if (value instanceof Boolean){
      result = (Boolean)value;
    } else if (value instanceof String){
      // Strings are trimmed and lower-cased first, so " YES " and "On" give true; any other text,
      // including "false" or "2", gives false.
      String decoded = ((String)value).trim().toLowerCase();
      result = decoded.equals("true") || decoded.equals("yes") || decoded.equals("on") || decoded.equals("1");
    } else if (value instanceof Number) {
      // Numbers are truncated to int before the zero test, so 0.5 becomes 0 and gives false, while
      // 2 gives true.
      result = (0 != ((Number)value).intValue());
    } else if (value instanceof Date) {
        // Any Date counts as true; types not listed above count as false.
        result = true;
    } else {
      result = false;
    }
    return result;
  }

  public static Integer toInteger(Object value) {
    return toInteger(value, null);
  }
  
  public static Integer toInteger(Object value, Integer defaultValue) {
    Integer result = null;
    if (value == null) {
      result = defaultValue;
    } else if (value instanceof Integer){
      result = (Integer)value;
    } else if (value instanceof Number){        
      // Other numbers are narrowed by intValue, so 3.9 becomes 3 and a Long outside int range
      // wraps around.
      result = ((Number)value).intValue();
    } else if (value instanceof Boolean){        
      // true maps to 1 and false to 0.
      result = (((Boolean)value).booleanValue() == true) ? 1 : 0 ;
    } else if (value instanceof String){
      String sValue = (String)value;
      // An empty string returns the default instead of failing; whitespace is not trimmed, so " 5"
      // is rejected by Integer.valueOf.
      if (sValue.equals(""))
        return defaultValue;
      try {
        result = Integer.valueOf((String)value);
      } catch (NumberFormatException e) {
        e.printStackTrace();
        // The parse failure is printed, then rethrown as IllegalArgumentException carrying the
        // offending text.
        throw new IllegalArgumentException("Unexpected format for type integer: \"" + value + "\"");
      }
    } else {
      throw new IllegalArgumentException("Can not convert to Integer: " + value);
    }
    return result;
  }

  public static Long toLong(Object value) {
    return toLong(value, null);
  }
  
  public static Long toLong(Object value, Long defaultValue) {
    Long result = null;
    if (value == null) {
      result = defaultValue;
    } else if (value instanceof Long){
      result = (Long)value;
    } else if (value instanceof Number){        
      result = ((Number)value).longValue();
    } else if (value instanceof Date){        
      // A Date becomes its milliseconds since the epoch.
      result = ((Date)value).getTime();
    } else if (value instanceof Boolean){        
      result = (((Boolean)value).booleanValue() == true) ? 1L : 0L ;
    } else if (value instanceof String){
      String sValue = (String)value;
      // An empty string gives the default, while any other non-numeric text such as "12a" throws.
      if (sValue.equals(""))
        return defaultValue;
      try {
        result = Long.valueOf((String)value);
      } catch (NumberFormatException e) {
        e.printStackTrace();
        throw new IllegalArgumentException("Unexpected format for type long \"" + value + "\"");
      }
    } else {
      throw new IllegalArgumentException("Can not convert to Long: " + value);
    }
    return result;
  }
  
  public static Double toDouble(Object value) {
    return toDouble(value, null);
  }
  
  public static Double toDouble(Object value, Double defaultValue) {
    Double result = null;
    if (value == null) {
      result = defaultValue;
    } else if (value instanceof Double){
      result = (Double)value;
    } else if (value instanceof Number){        
      // Any other Number is widened through doubleValue, so Integer 3 becomes 3.0.
      result = ((Number)value).doubleValue();
    } else if (value instanceof Boolean){        
      result = (((Boolean)value).booleanValue() == true) ? 1D : 0D ;
    } else if (value instanceof String){
      String sValue = (String)value;
      if (sValue.equals(""))
        return defaultValue;
      try {
        result = Double.valueOf((String)value);
      } catch (NumberFormatException e) {
        e.printStackTrace();
        throw new IllegalArgumentException("Unexpected format for type double \"" + value + "\"");
      }
    } else {
      throw new IllegalArgumentException("Can not convert to Double: " + value);
    }
    return result;
  }
  
  public static Date toDate(Object value) {
    return toDate(value, null);
  }

  public static Date toDate(Object value, Date defaultValue) {
    Date result = null;
    if (value == null) {
      result = defaultValue;
    } else if (value instanceof Date){
      result = (Date)value;
    } else if (value instanceof Number){        
      long lValue = ((Number)value).longValue();
      // -1 means "no date" and returns the default; any other number is taken as epoch
      // milliseconds, so 0 gives the epoch itself.
      if (lValue == -1)
        return defaultValue;
      result = new Date(lValue);
    } else if (value instanceof String){
      String sValue = (String)value;
      if (sValue.equals(""))
        return defaultValue;
      result = parseDate(sValue);
    } else {
      // Types with no known conversion yield the current time rather than an error.
      result = new Date();
    }
    return result;
  }
  
  public static Locale toLocale(Object value) {
    return toLocale(value, null);
  }
  
  public static Locale toLocale(Object value, Locale defaultValue) {
    Locale result = null;
    if (value == null) {
      result = defaultValue;
    } else if (value instanceof Locale){
      result = (Locale)value;
    } else if (value instanceof String){
      result = parseLocale((String)value);
    } 
    // Unlike the other converters, a null input with a null default also throws, as does any type
    // other than Locale or String.
    if (result == null)
      throw new IllegalArgumentException("Can not convert to Locale: " + value);
    return result;
  }
  
  private static String formatDate(Date date) {
    // A SimpleDateFormat with no pattern uses the default locale's short date-and-time pattern; a
    // new instance per call avoids sharing this class, which is not thread-safe.
    SimpleDateFormat format = new SimpleDateFormat();
    return format.format(date);
  }
  
  private static Date parseDate(String dateString) {
    if (dateString == null) 
      return null;
    String string = dateString.trim(); // Removed leading & trailing whitespace
    Date date = null;
    try {
      // Uses the deprecated Date(String) parser.
      date = new Date(string);
    } catch (Exception e) {
      e.printStackTrace();
      // Any parse failure is reported with the original, untrimmed input.
      throw new IllegalArgumentException("Unexpected format for type date \"" + dateString + "\"");
    }
    return date;
  }
  
  private static Locale parseLocale(String locale) {
    if (locale == null)
      return null;
    String ustr = locale.trim();
    Locale parsed = null;
    if (ustr.length() == 2) {  //ISO 639 language code
      parsed = new Locale(ustr);
    } else if (ustr.length() == 5 && ustr.charAt(2) == '_') {  //language and country separated by underscore
      // "en_US" yields language "en" and country "US"; forms such as "en-US" or "eng" match
      // neither branch and throw.
      parsed = new Locale(ustr.substring(0, 2), ustr.substring(3));
    }
    if (parsed == null)
      throw new IllegalArgumentException("Could not parse string to Locale: " + ustr);
    return parsed;      
  }
  
  public static void main(String ... args) {
  }
}

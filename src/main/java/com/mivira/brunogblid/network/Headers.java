/*
 * Stores HTTP-style headers as a map from a lower-cased name to an ordered list of trimmed string
 * values, so lookups ignore case and a name can repeat. add appends a value, while set replaces
 * every value for that name. Each typed getter reads only the first value through get and converts
 * it with ConvertUtil, falling back to the given default. toString renders every entry sorted by
 * name.
 */
package com.mivira.brunogblid.network;

import com.mivira.brunogblid.Utils.ConvertUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class Headers {
	public static final String TAG = Headers.class.getSimpleName();

    /**
     * addValue and set always lower-case the key, and each list keeps its values in insertion
     * order.
     */
    private final Map<String, List<String>> headers = new HashMap<String, List<String>>();


    public Headers() {
        // do nothing
    }

    public Headers(String name, Object value) {
        addValue(name, value);
    }

    public void add(String name, Object value) {
        addValue(name, value);
    }

    private void addValue(String name, Object value) {
        // A null name is ignored without error rather than stored.
        if (name == null)
            return;

        name = name.toLowerCase();
        List<String> values = headers.get(name);

        if (values == null) {
            values = new ArrayList<String>();
            headers.put(name, values);
        }

        // Each value is converted with an empty-string default and then trimmed, so add("X-Id", "
        // 7 ") stores "7" under "x-id".
        values.add(ConvertUtil.toString(value, "").trim());
    }

    public void set(String name, Object value) {
        if (name == null)
            return;

        // Drops any earlier values for the name, so after add("A",1), add("a",2) and set("A",3),
        // getValues("a") returns only "3".
        List<String> values = new ArrayList<String>();
        headers.put(name.toLowerCase(), values);
        values.add(ConvertUtil.toString(value, "").trim());
    }

    public Collection<String> getNames() {
        // Returns a copy of the lower-cased names, so changing it does not change this object.
        return new HashSet<String>(headers.keySet());
    }

    public boolean containsName(String name) {
        return headers.containsKey(name.toLowerCase());
    }

    public String get(String name) {
        List<String> values = getValues(name.toLowerCase());
        // Only the first value counts, and a name that was never added gives null.
        return !values.isEmpty() ? values.get(0) : null;
    }

    public List<String> getValues(String name) {
        List<String> list = headers.get(name.toLowerCase());
        // Returns a copy, and a name that is absent gives an empty list rather than null.
        return list != null ? new ArrayList<String>(list) : new ArrayList<String>(0);
    }

    public String getCookieValue(String name) {
        List<String> cookies = getValues("Cookie");

        // Each Cookie value is split on semicolons. The first pair whose trimmed key equals name
        // exactly, with case counting, wins. For the header a=1; b="x=y", getCookieValue("b")
        // splits at the first '=' to get "x=y" with its quotes, then strips one quote from each
        // end to return x=y.
        for (String cookie : cookies) {
            String[] pairs = cookie.split(";");

            for (String pair : pairs) {
                int ndx = pair.indexOf("=");

                if (ndx > -1 && name.equals(pair.substring(0, ndx).trim())) {
                    String value = pair.substring(ndx + 1).trim();

                    if (value.startsWith("\""))
                        value = value.substring(1);

                    if (value.endsWith("\""))
                        value = value.substring(0, value.length() - 1);

                    return value;
                }
            }
        }

        // Null means no pair matched, which includes the case where there is no Cookie header at
        // all.
        return null;
    }

    public String getString(String name) {
        return getString(name, null);
    }

    public String getString(String name, String defaultValue) {
        String value = get(name);
        return value != null ? value : defaultValue;
    }

    public Boolean getBoolean(String name) {
        return getBoolean(name, null);
    }

    public Boolean getBoolean(String name, Boolean defaultValue) {
        return ConvertUtil.toBoolean(get(name), defaultValue);
    }

    public Integer getInteger(String name) {
        return getInteger(name, null);
    }

    public Integer getInteger(String name, Integer defaultValue) {
        return ConvertUtil.toInteger(get(name), defaultValue);
    }

    public Long getLong(String name) {
        return getLong(name, null);
    }

    public Long getLong(String name, Long defaultValue) {
        return ConvertUtil.toLong(get(name), defaultValue);
    }

    public Double getDouble(String name) {
        return getDouble(name, null);
    }

    public Double getDouble(String name, Double defaultValue) {
        return ConvertUtil.toDouble(get(name), defaultValue);
    }

    public Date getDate(String name) {
        return getDate(name, null);
    }

    public Date getDate(String name, Date defaultValue) {
        return ConvertUtil.toDate(get(name), defaultValue);
    }

    public Locale getLocale(String name) {
        return getLocale(name, null);
    }

    public Locale getLocale(String name, Locale defaultValue) {
        return ConvertUtil.toLocale(get(name), defaultValue);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        // Names are visited in sorted order, so entries b: 2 and a: 1 render as "a: 1", a newline,
        // then "b: 2", with no trailing newline.
        for (String name : new TreeSet<String>(headers.keySet())) {
            for (String value : headers.get(name)) {
                // one "name: value" line per value
                if (stringBuilder.length() > 0)
                    stringBuilder.append("\n");

                stringBuilder.append(name);
                stringBuilder.append(": ");
                stringBuilder.append(value);
            }
        }

        return stringBuilder.toString();
    }
}

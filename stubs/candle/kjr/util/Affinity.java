/*
 * Stand-in for the portal client library's application affinity, which can't be had here. An
 * affinity is 43 digits of 6 bits each ('0' none, '#' all six); each application of an
 * installed product is one bit. Not the maker's code.
 */
package candle.kjr.util;

import com.objectspace.jgl.Array;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

public class Affinity
  implements Serializable
{
  private static final long serialVersionUID = 0L;

  private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz@#";

  private static final int LENGTH = 43;

  private static Hashtable products = new Hashtable();

  private static Hashtable productApplications = new Hashtable();

  private static Hashtable applicationNames = new Hashtable();

  private final char[] digits;

  public Affinity(String affinity)
  {
    digits = affinity.toCharArray();
  }

  /** The union of the affinities, or their strings, that the array holds. */
  public Affinity(Array affinities)
  {
    digits = new char[LENGTH];
    Arrays.fill(digits, '0');
    for (Object affinity : affinities) {
      or(new Affinity(affinity.toString()));
    }
  }

  /** The affinity string of the application numbered bit; used by the stand-in server. */
  public static String forBit(int bit)
  {
    char[] digits = new char[LENGTH];
    Arrays.fill(digits, '0');
    digits[bit / 6] = DIGITS.charAt(1 << (bit % 6));
    return new String(digits);
  }

  /**
   * Takes the catalog: product id to name, product id to the Array of its applications'
   * affinities, and application affinity to name.
   */
  public static void loadApplicationMap(Hashtable dataDict, Hashtable mapDict, Hashtable symbolDict)
  {
    products = dataDict;
    productApplications = mapDict;
    applicationNames = symbolDict;
  }

  private int value(int index)
  {
    return index < digits.length ? DIGITS.indexOf(digits[index]) : 0;
  }

  public void or(Affinity other)
  {
    for (int i = 0; i < digits.length; i++) {
      digits[i] = DIGITS.charAt(value(i) | other.value(i));
    }
  }

  public boolean allClear()
  {
    for (char digit : digits) {
      if (digit != '0') {
        return false;
      }
    }
    return true;
  }

  private boolean covers(Affinity other)
  {
    for (int i = 0; i < other.digits.length; i++) {
      if ((other.value(i) & ~value(i)) != 0) {
        return false;
      }
    }
    return true;
  }

  private boolean meets(Affinity other)
  {
    for (int i = 0; i < digits.length; i++) {
      if ((other.value(i) & value(i)) != 0) {
        return true;
      }
    }
    return false;
  }

  /** The name of the application this affinity is, or null. */
  public String getApplicationName()
  {
    return (String) applicationNames.get(toString());
  }

  public String[] getApplicationNames()
  {
    TreeSet<String> names = new TreeSet<>();
    for (Object affinity : applicationNames.keySet()) {
      if (covers(new Affinity((String) affinity))) {
        names.add((String) applicationNames.get(affinity));
      }
    }
    return names.toArray(new String[0]);
  }

  public String[] getProductIDs()
  {
    List<String> ids = new ArrayList<>();
    for (Object id : products.keySet()) {
      if (meets(new Affinity((Array) productApplications.get(id)))) {
        ids.add((String) id);
      }
    }
    return ids.toArray(new String[0]);
  }

  @Override
  public String toString()
  {
    return new String(digits);
  }
}

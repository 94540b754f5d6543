/*
 * Stand-in for the portal client library's application catalog, which can't be had here: it
 * reads the installed products and their applications from the stand-in portal server. Not the
 * maker's code.
 */
package candle.fw.util;

import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;

import java.util.Hashtable;

public class AffinityHelper
{
  /** Product id to product name. */
  public static Hashtable createAffinityDataDict() throws Exception
  {
    return (Hashtable) CNPGlobalAppContext.call("CATALOG", 0);
  }

  /** Product id to the Array of its applications' affinity strings. */
  public static Hashtable createAffinityMapDict() throws Exception
  {
    return (Hashtable) CNPGlobalAppContext.call("CATALOG", 1);
  }

  /** Application affinity string to application name. */
  public static Hashtable createAffinitySymbolDict() throws Exception
  {
    return (Hashtable) CNPGlobalAppContext.call("CATALOG", 2);
  }

  public static Affinity getCombinedAffinityForInstalledProducts() throws Exception
  {
    Affinity combined = new Affinity(new Array());
    for (Object applications : createAffinityMapDict().values()) {
      combined.or(new Affinity((Array) applications));
    }
    return combined;
  }

  public static Array getAffinitiesForProduct(String productId) throws Exception
  {
    return (Array) createAffinityMapDict().get(productId);
  }
}

/*
 * Stand-in for the portal client library's security setup, which can't be had here: it fails
 * when no stand-in portal server answers at the stored DataBus address. Not the maker's code.
 */
package candle.fw.util;

import candle.fw.model.RequestContext;

public class SecurityKey
{
  public static void init(RequestContext context) throws Exception
  {
    CNPGlobalAppContext.call("PING");
  }
}

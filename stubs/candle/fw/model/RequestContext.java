/*
 * Stand-in for the portal client library's request context, which can't be had here; the client
 * stand-ins take the server's host from the stored DataBus address. Not the maker's code.
 */
package candle.fw.model;

public class RequestContext
{
  public void setHost(String host)
  {
  }
}

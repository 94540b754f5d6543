/*
 * Stand-in for the portal client library's request factory, which can't be had here. Not the
 * maker's code.
 */
package candle.fw.model;

public class RequestFactory
{
  public static PBasedRequest makeRequest(String type, int mode, String attribute, String filter)
  {
    return new PBasedRequest(type);
  }
}

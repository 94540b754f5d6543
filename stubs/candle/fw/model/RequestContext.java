/*
 * Stand-in for the portal client library's request context, which can't be had here. Not the
 * maker's code.
 */
package candle.fw.model;

public class RequestContext
{
  private String host;

  public void setHost(String host)
  {
    this.host = host;
  }
}

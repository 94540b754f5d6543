/*
 * Stand-in for the portal client library's request failure, which can't be had here: the stand-in
 * portal server's error code (-109: the login was refused) and what it knows of the request. Not
 * the maker's code.
 */
package candle.fw.model;

import java.util.Properties;

public class RequestException
  extends Exception
{
  private static final long serialVersionUID = 0L;

  private final int errorCode;

  private final Properties properties;

  RequestException(int errorCode, Properties properties)
  {
    super("request failed with error code " + errorCode);
    this.errorCode = errorCode;
    this.properties = properties;
  }

  public int getErrorCode()
  {
    return errorCode;
  }

  public Properties getProperties()
  {
    return properties;
  }
}

/*
 * Stand-in for the portal client library's data provider, which can't be had here: it asks the
 * stand-in portal server to authorize a login. Not the maker's code.
 */
package candle.fw.util;

import candle.fw.model.RequestContext;
import candle.fw.model.User;

public class TepDataProvider
{
  public TepDataProvider(RequestContext context)
  {
  }

  /** The user with its permissions, or RequestException -109 when the password is wrong. */
  public User authorizeUser(String userId, String password) throws Exception
  {
    return (User) CNPGlobalAppContext.call("AUTH", userId, password);
  }
}

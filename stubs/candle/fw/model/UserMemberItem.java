/*
 * Stand-in for the portal client library's membership entry, which can't be had here: one user or
 * group id of a membership list. Not the maker's code.
 */
package candle.fw.model;

import java.io.Serializable;

public class UserMemberItem
  implements Serializable
{
  private static final long serialVersionUID = 0L;

  private final String userId;

  public UserMemberItem(String userId, String name, String description)
  {
    this.userId = userId;
  }

  /** The id, as the stand-in server keeps and prints it. */
  @Override
  public String toString()
  {
    return userId;
  }
}

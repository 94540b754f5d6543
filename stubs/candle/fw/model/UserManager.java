/*
 * Stand-in for the portal client library's user manager, which can't be had here: every read and
 * change goes to the stand-in portal server. Not the maker's code.
 */
package candle.fw.model;

import candle.fw.util.CNPGlobalAppContext;

import com.objectspace.jgl.Array;

public class UserManager
{
  /** Positions in the parts of a permission key KFW/OBJECT/NAME/PERMISSION. */
  public static final int KEY_OBJECTID_INDEX = 1;

  public static final int KEY_OBJECTNAME_INDEX = 2;

  public static final int KEY_PERMISSION_INDEX = 3;

  private static User currentUser;

  private static Array users;

  /** The user the changes are made for. */
  public static void setCurrentUser(User user)
  {
    currentUser = user;
  }

  private static String changedBy()
  {
    return currentUser == null ? "" : currentUser.getUserId();
  }

  /** The registry's distinguished names whose UID part is the id, ignoring case. */
  public static Array getDNameList(String realm, String userId) throws Exception
  {
    return (Array) CNPGlobalAppContext.call("DNAMES", realm, userId);
  }

  /** The server's copy of the user whose id matches ignoring case, or null. */
  public static User getUser(String userId, boolean refresh) throws Exception
  {
    return (User) CNPGlobalAppContext.call("GET", userId);
  }

  public static User getUser(String userId, boolean refresh, boolean details) throws Exception
  {
    return getUser(userId, refresh);
  }

  public static User getDefaultUser() throws Exception
  {
    return getUser("_ USER _", true);
  }

  public static void requestUsers() throws Exception
  {
    users = (Array) CNPGlobalAppContext.call("LIST");
  }

  /** 0: the users, 1: the groups. */
  public static Array getUsers(int type) throws Exception
  {
    if (users == null) {
      requestUsers();
    }
    Array chosen = new Array();
    for (Object user : users) {
      if (((User) user).getUserId().startsWith("*") == (type == 1)) {
        chosen.add(user);
      }
    }
    return chosen;
  }

  /** Stores a new user or group; false when the id exists. */
  public static boolean addUser(User user) throws Exception
  {
    users = null;
    return (Boolean) CNPGlobalAppContext.call("ADD", user, changedBy());
  }

  public static void putUser(User user) throws Exception
  {
    users = null;
    CNPGlobalAppContext.call("PUT", user, changedBy());
  }

  /** Removes the user or group and its memberships; false when absent. */
  public static boolean removeUser(String userId) throws Exception
  {
    users = null;
    return (Boolean) CNPGlobalAppContext.call("REMOVE", userId, changedBy());
  }

  /** The permissions the key needs. */
  public static Array getPermissionXRef(String key) throws Exception
  {
    return (Array) CNPGlobalAppContext.call("XREF", key);
  }

  /** The permissions that need the key. */
  public static Array getDependentXRef(String key) throws Exception
  {
    return (Array) CNPGlobalAppContext.call("DEPENDENT", key);
  }

  public static String[] getKeyParts(String key)
  {
    return key.split("/");
  }
}

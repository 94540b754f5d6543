/*
 * Stand-in for the portal client library's user, which can't be had here: a copy of a user or
 * group (id starting with '*') as the stand-in portal server holds it, with what its groups give
 * it. Changes stay in the copy until UserManager stores it. Not the maker's code.
 */
package candle.fw.model;

import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TreeMap;

public class User
  implements Serializable
{
  private static final long serialVersionUID = 0L;

  String userId;
  String name = "";
  String uniqueId = "";
  String description = "";
  String userIdAsTyped;
  String lastModUser;
  long lastModified;
  Hashtable<String, Object> properties = new Hashtable<>();
  /** The user's own permission values, "T" or "F" by key. */
  HashMap<String, String> permissions = new HashMap<>();
  /** Affinities of the applications the user is allowed. */
  Array applications = new Array();
  /** PropertySets of the navigator views assigned to the user. */
  Array views = new Array();
  /** UserMemberItems of the groups the user belongs to, and of a group's members. */
  Array membersOf = new Array();
  Array members = new Array();
  /** Filled by the server from the user's groups. */
  HashMap<String, String> groupPermissions = new HashMap<>();
  Array groupApplications = new Array();
  Array groupViews = new Array();

  User()
  {
  }

  public User(User template)
  {
    userId = template.userId;
    name = template.name;
    uniqueId = template.uniqueId;
    description = template.description;
    properties = new Hashtable<>(template.properties);
    permissions = new HashMap<>(template.permissions);
    applications = (Array) template.applications.clone();
    views = (Array) template.views.clone();
    membersOf = (Array) template.membersOf.clone();
    members = (Array) template.members.clone();
    groupPermissions = new HashMap<>(template.groupPermissions);
    groupApplications = (Array) template.groupApplications.clone();
    groupViews = (Array) template.groupViews.clone();
  }

  public Object getProperty(String key)
  {
    return properties.get(key);
  }

  public String getUserId()
  {
    return userId;
  }

  public void setUserId(String userId)
  {
    this.userId = userId;
  }

  public void setUserIdAsTyped(String userId)
  {
    userIdAsTyped = userId;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setUniqueId(String uniqueId)
  {
    this.uniqueId = uniqueId;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setLastModified()
  {
    lastModified = System.currentTimeMillis();
  }

  public void setLastModUser(String userId)
  {
    lastModUser = userId;
  }

  /** Granted to the user itself or through one of its groups. */
  public boolean isPermitted(String key)
  {
    return "T".equals(permissions.get(key)) || "T".equals(groupPermissions.get(key));
  }

  /** "T" or "F" where a group of the user defines the key, null where none does. */
  public Object getGroupPermissionValue(String key)
  {
    return groupPermissions.get(key);
  }

  /**
   * Sets the user's own value. With crossReferences, a grant also grants the permissions the key
   * needs, and a revocation also revokes those that depend on it.
   */
  public void setPermission(String key, boolean value, boolean crossReferences) throws Exception
  {
    permissions.put(key, value ? "T" : "F");
    if (crossReferences) {
      Array related = value ? UserManager.getPermissionXRef(key) : UserManager.getDependentXRef(key);
      for (Object other : related) {
        permissions.put(other.toString(), value ? "T" : "F");
      }
    }
  }

  public Array getMembers()
  {
    return members;
  }

  public void setMembers(Array members)
  {
    this.members = members;
  }

  public Array getMembersOf()
  {
    return membersOf;
  }

  public void setMembersOf(Array membersOf)
  {
    this.membersOf = membersOf;
  }

  public Array getAllowedGroupApplications()
  {
    return groupApplications;
  }

  public void setAllowedApplications(Array applications)
  {
    this.applications = applications;
  }

  public Array getAssignedGroupViews()
  {
    return groupViews;
  }

  public void setAssignedViews(Array views)
  {
    this.views = views;
  }

  /** What the user holds, as the stand-in server prints it. */
  @Override
  public String toString()
  {
    return userId + (userIdAsTyped == null ? "" : " (typed " + userIdAsTyped + ")") + ": name=" + name + "; dn=" + uniqueId + "; description=" + description
      + "; permissions=" + new TreeMap<>(permissions)
      + "; applications=" + Arrays.toString(new Affinity(applications).getApplicationNames())
      + "; views=" + views + "; member of=" + membersOf + "; members=" + members;
  }
}

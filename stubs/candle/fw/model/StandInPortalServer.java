/*
 * Stand-in portal server, not the real one: a process of its own that loads a seed file
 * (stubs/portal-seed.txt unless a path is given), listens on port 1920 and keeps the users,
 * groups, memberships, registry, products and navigator views in memory while it runs. It answers
 * the client stand-ins' calls and prints one line for each change it stores.
 */
package candle.fw.model;

import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class StandInPortalServer
{
  private final Map<String, User> users = new LinkedHashMap<>();
  private final Map<String, String> passwords = new HashMap<>();
  /** One relation: {member id, group id}. */
  private final List<String[]> memberships = new ArrayList<>();
  private final Array registry = new Array();
  private final Array topology = new Array();
  private final Hashtable<String, String> products = new Hashtable<>();
  private final Hashtable<String, Array> productApplications = new Hashtable<>();
  private final Hashtable<String, String> applicationNames = new Hashtable<>();
  private final Map<String, Array> needs = new HashMap<>();
  private final Map<String, Array> dependents = new HashMap<>();
  private String version = "";

  public static void main(String[] args) throws Exception
  {
    StandInPortalServer server = new StandInPortalServer();
    server.load(args.length > 0 ? args[0] : "stubs/portal-seed.txt");
    try (ServerSocket listener = new ServerSocket(1920)) {
      System.out.println("Stand-in portal server listening on port 1920");
      while (true) {
        try (Socket client = listener.accept()) {
          ObjectInputStream in = new ObjectInputStream(client.getInputStream());
          Object answer;
          try {
            answer = server.answer((String) in.readObject(), (Object[]) in.readObject());
          } catch (Exception e) {
            answer = e;
          }
          ObjectOutputStream out = new ObjectOutputStream(client.getOutputStream());
          out.writeObject(answer);
          out.flush();
        } catch (IOException e) {
          // a caller that only checked the port, or went away
        }
      }
    }
  }

  private void load(String seed) throws IOException
  {
    for (String line : Files.readAllLines(Paths.get(seed))) {
      if (line.isBlank() || line.startsWith("#")) {
        continue;
      }
      String[] f = line.split("\\|", -1);
      switch (f[0]) {
        case "version":
          version = f[1];
          break;
        case "user":
          User user = new User();
          user.userId = f[1];
          user.name = f[3];
          user.uniqueId = f[4];
          user.description = f[5];
          users.put(key(f[1]), user);
          if (!f[2].isEmpty()) {
            passwords.put(key(f[1]), f[2]);
          }
          break;
        case "perm":
          users.get(key(f[1])).permissions.put(f[2], f[3]);
          break;
        case "app":
          for (Map.Entry<String, String> application : applicationNames.entrySet()) {
            if (application.getValue().equals(f[2])) {
              users.get(key(f[1])).applications.add(new Affinity(application.getKey()));
            }
          }
          break;
        case "view":
          users.get(key(f[1])).views.add(view(f[2]));
          break;
        case "member":
          memberships.add(new String[] { f[1], f[2] });
          break;
        case "dn":
          registry.add(f[1]);
          break;
        case "product":
          Array applications = new Array();
          for (String name : f[3].split(",")) {
            String affinity = Affinity.forBit(applicationNames.size());
            applicationNames.put(affinity, name);
            applications.add(affinity);
          }
          products.put(f[1], f[2]);
          productApplications.put(f[1], applications);
          break;
        case "topology":
          topology.add(view(f[1]));
          break;
        case "xref":
          needs.computeIfAbsent(f[1], k -> new Array()).add(f[2]);
          dependents.computeIfAbsent(f[2], k -> new Array()).add(f[1]);
          break;
        default:
          throw new IOException("unknown seed line: " + line);
      }
    }
    Affinity.loadApplicationMap(products, productApplications, applicationNames);
  }

  private static String key(Object userId)
  {
    return userId.toString().toUpperCase(Locale.ROOT);
  }

  private static PropertySet view(String label)
  {
    return new PropertySet(new PropertyElement("-1022", label));
  }

  private synchronized Object answer(String operation, Object[] args) throws Exception
  {
    switch (operation) {
      case "PING":
        return Boolean.TRUE;
      case "AUTH": {
        User user = users.get(key(args[0]));
        if (user == null || !args[1].equals(passwords.get(key(args[0])))) {
          Properties details = new Properties();
          details.setProperty("user", args[0].toString());
          throw new RequestException(-109, details);
        }
        User authorized = new User(filled(user));
        authorized.properties.put("-1024", version);
        return authorized;
      }
      case "GET": {
        User user = users.get(key(args[0]));
        return user == null ? null : filled(user);
      }
      case "LIST": {
        Array all = new Array();
        for (User user : users.values()) {
          all.add(filled(user));
        }
        return all;
      }
      case "DNAMES": {
        Array names = new Array();
        for (Object name : registry) {
          for (String part : name.toString().split(",")) {
            if (part.trim().equalsIgnoreCase("UID=" + args[1])) {
              names.add(name);
            }
          }
        }
        return names;
      }
      case "ADD":
        if (users.containsKey(key(((User) args[0]).userId))) {
          return Boolean.FALSE;
        }
        store((User) args[0], args[1]);
        return Boolean.TRUE;
      case "PUT":
        store((User) args[0], args[1]);
        return null;
      case "REMOVE": {
        User removed = users.remove(key(args[0]));
        if (removed == null) {
          return Boolean.FALSE;
        }
        dropMemberships(removed.userId);
        System.out.println("removed " + removed.userId + " by " + args[1]);
        return Boolean.TRUE;
      }
      case "XREF":
        return needs.getOrDefault(args[0], new Array());
      case "DEPENDENT":
        return dependents.getOrDefault(args[0], new Array());
      case "TOPOLOGY":
        return topology;
      case "CATALOG":
        return new Hashtable[] { products, productApplications, applicationNames }[(Integer) args[0]];
      default:
        throw new IllegalArgumentException("unknown request " + operation);
    }
  }

  /** Stores the user in place of one with the same id, and its memberships from both sides. */
  private void store(User user, Object changedBy)
  {
    users.put(key(user.userId), user);
    dropMemberships(user.userId);
    for (Object group : user.membersOf) {
      memberships.add(new String[] { user.userId, group.toString() });
    }
    for (Object member : user.members) {
      memberships.add(new String[] { member.toString(), user.userId });
    }
    System.out.println("stored " + filled(user) + " by " + changedBy);
  }

  private void dropMemberships(String userId)
  {
    memberships.removeIf(m -> key(m[0]).equals(key(userId)) || key(m[1]).equals(key(userId)));
  }

  /** Sets the stored id, the memberships and what the user's groups give it. */
  private User filled(User user)
  {
    user.properties.put("-12000", user.userId);
    user.membersOf = new Array();
    user.members = new Array();
    user.groupPermissions = new HashMap<>();
    user.groupApplications = new Array();
    user.groupViews = new Array();
    for (String[] m : memberships) {
      if (key(m[1]).equals(key(user.userId))) {
        user.members.add(new UserMemberItem(m[0], "", ""));
      }
      User group = users.get(key(m[1]));
      if (key(m[0]).equals(key(user.userId)) && group != null) {
        user.membersOf.add(new UserMemberItem(m[1], "", ""));
        group.permissions.forEach((k, v) -> user.groupPermissions.merge(k, v, (a, b) -> "T".equals(a) ? a : b));
        user.groupApplications.addAll(group.applications);
        user.groupViews.addAll(group.views);
      }
    }
    return user;
  }
}

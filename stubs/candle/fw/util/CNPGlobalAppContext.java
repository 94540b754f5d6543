/*
 * Stand-in for the portal client library's global settings, which can't be had here: it keeps
 * the properties the tools put, and carries every client call to the stand-in portal server
 * (candle.fw.model.StandInPortalServer) at the host and port of the stored DataBus address.
 * Not the maker's code.
 */
package candle.fw.util;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;

public class CNPGlobalAppContext
{
  private static final Hashtable<String, Object> properties = new Hashtable<>();

  public static void putProperty(String name, Object value)
  {
    properties.put(name, value);
  }

  /** Sends one request to the stand-in server and returns its answer, or throws its failure. */
  public static Object call(String operation, Object... args) throws Exception
  {
    URL address = new URL((String) properties.get("cnp.http.url.DataBus"));
    try (Socket socket = new Socket(address.getHost(), address.getPort())) {
      ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
      out.writeObject(operation);
      out.writeObject(args);
      out.flush();
      Object answer = new ObjectInputStream(socket.getInputStream()).readObject();
      if (answer instanceof Exception) {
        throw (Exception) answer;
      }
      return answer;
    }
  }
}

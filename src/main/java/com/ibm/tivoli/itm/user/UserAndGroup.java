/*
 * Provides the shared base for the TEPS user and group command-line tools. It defines the exit
 * codes, the static logging and message state, and the connection sequence. connectToTEPS builds a
 * RequestContext and a TepDataProvider for a host. It then authorizes the static login id and
 * password through validateUserCredentials, which stores the result in loginUser, and checks the
 * server version that validateServerVersion reads from that User. Failures become UserException
 * values that carry a message key from m_messages and an RC_ exit code. initLogging must run
 * before any method that logs, because m_logger starts null.
 */
package com.ibm.tivoli.itm.user;

import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestContext;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.SecurityKey;
import candle.fw.util.TepDataProvider;

import com.objectspace.jgl.Sequence;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Extends UserException, so an instance is also an exception; createUser inherits the connection
 * steps and all static state from here.
 */
class UserAndGroup
  extends UserException
{
  private static final long serialVersionUID = 0L;

  /**
   * Exit codes returned by the tools.
   */
  public static final int RC_SUCCESS = 0;

  public static final int RC_SYNTAXERROR_OR_HELP = 1;

  public static final int RC_NO_PERMISSION = 2;

  public static final int RC_VERSION_MISMATCH = 3;

  public static final int RC_COMM_ERROR = 4;

  public static final int RC_TIMEOUT = 5;

  public static final int RC_INPUT_ERROR = 6;

  public static final int RC_SERVER_EXCEPTION = 7;

  public static final int RC_COMMAND_ERROR = 8;

  public static final int RC_INVALID_OBJECT = 9;

  public static final int RC_DUPLICATE_OBJECT = 10;

  /**
   * Used by createUser for catch-all failures and for a failed add, where no more specific code
   * applies.
   */
  public static final int RC_UNKNOWN = 99;

  /**
   * Set by validateUserCredentials and null until authorization succeeds; validateServerVersion
   * and subclass permission checks read it.
   */
  public User loginUser;

  /**
   * Created in connectToTEPS only after SecurityKey.init succeeds.
   */
  public TepDataProvider tdp;

  public RequestContext context;

  public String m_baseServerURL = null;

  public static Logger m_logger = null;
  public static Level m_loggingLevel = null;
  public static String m_candleHomeDir = "";
  /**
   * Set only when initLogging builds the default logger; error messages show it as the place to
   * find the log.
   */
  public static String m_loggingDir = "";

  /**
   * Static but assigned in the constructor, so it is null until an instance exists.
   */
  private static String CLASSNAME;

  /**
   * Filled by subclass argument parsing and read by connectToTEPS; being static, the values
   * persist across instances in one JVM.
   */
  protected static String m_loginUID = "";
  protected static String m_loginPwd = "";

  public static final String TEPDefaultUIDDisplay = "<Default User>";
  /**
   * Internal id that createUser substitutes when the base user is given as TEPDefaultUIDDisplay.
   */
  public static final String TEPDefaultUID = "_ USER _";
  public static final String LOGIN_SEPARATOR = "\n";
  /**
   * Shared by all tools; whichever bundle was assigned last is the one passed to every
   * UserException here.
   */
  public static ResourceBundle m_messages;
  public static final String RESBUNDLE_CREATEUSER = "com/ibm/tivoli/itm/user/CreateUserMessages";
  public static final String RESBUNDLE_CREATEGROUP = "com/ibm/tivoli/itm/user/CreateUserGroupMessages";
  public static final String RESBUNDLE_VIEWUSER = "com/ibm/tivoli/itm/user/ViewUserMessages";
  public static final String RESBUNDLE_VIEWGROUP = "com/ibm/tivoli/itm/user/ViewUserGroupMessages";
  public static final String RESBUNDLE_LISTUSERS = "com/ibm/tivoli/itm/user/ListUsersMessages";
  public static final String RESBUNDLE_LISTGROUPS = "com/ibm/tivoli/itm/user/ListUserGroupsMessages";
  public static final String RESBUNDLE_EDITUSER = "com/ibm/tivoli/itm/user/EditUserMessages";
  public static final String RESBUNDLE_EDITGROUP = "com/ibm/tivoli/itm/user/EditUserGroupMessages";
  public static final String RESBUNDLE_DELETEUSER = "com/ibm/tivoli/itm/user/DeleteUserMessages";
  public static final String RESBUNDLE_DELETEGROUP = "com/ibm/tivoli/itm/user/DeleteUserGroupMessages";

  public UserAndGroup()
  {
    CLASSNAME = UserAndGroup.class.getName();
  }

  /**
   * Needs tdp from connectToTEPS. RequestException code -108 becomes no_server_connection with
   * exit code 4, and -109 becomes invalid_login with exit code 6. Any other code becomes
   * unexpected_error with exit code 7, while other exception types propagate unchanged.
   */
  protected void validateUserCredentials(String loginUid, String loginPwd)
    throws UserException, Exception
  {
    m_logger.entering(CLASSNAME, "validateUserCredentials");
    try {
      m_logger.log(Level.INFO, "Authorizing TEP User Credentials");
      loginUser = tdp.authorizeUser(loginUid, loginPwd);
    }
    catch (RequestException e) {
      int errorCode = e.getErrorCode();
      if (errorCode == -108) {
        throw new UserException(m_messages, "no_server_connection", new Object[] { m_baseServerURL }, RC_COMM_ERROR);
      }

      if (errorCode == -109) {
        m_logger.severe("User TEPS credentials failed authorization.");

        m_logger.info("authorization failure exception properties: " + e.getProperties());

        throw new UserException(m_messages, "invalid_login", new Object[] { m_baseServerURL }, RC_INPUT_ERROR);
      }

      m_logger.severe("Credentials authorization request failed with error code " + errorCode);

      throw new UserException(m_messages, "unexpected_error", new Object[] { m_loggingDir }, RC_SERVER_EXCEPTION);
    }

    m_logger.exiting(CLASSNAME, "validateUserCredentials");
  }

  protected void connectToTEPS(String host)
    throws UserException, Exception
  {
    m_logger.entering(CLASSNAME, "connectToTEPS");

    context = new RequestContext();
    context.setHost(host);

    m_baseServerURL = "http://" + host + ":1920";

    CNPGlobalAppContext.putProperty("cnp.http.url.DataBus", m_baseServerURL + "///cnp/client/ior/CTDataBus::Manager");
    try
    {
      try
      {
        SecurityKey.init(context);
      } catch (Exception e) {
        m_logger.log(Level.SEVERE, "Communication with TEPS could not be established..");

        throw new UserException(m_messages, "no_server_connection", new Object[] { m_baseServerURL }, RC_COMM_ERROR);
      }

      tdp = new TepDataProvider(context);
      m_logger.info("Connected to TEPS, Validating User Credentials..");

      // Printed to standard output before authorization starts, so the user sees progress even if
      // the check then fails.
      System.out.println(m_messages.getString("user_validation"));
      validateUserCredentials(m_loginUID, m_loginPwd);
      m_logger.info("User credentials authorized successfully.");

      validateServerVersion();
    }
    catch (IOException e) {
      m_logger.log(Level.SEVERE, "Communication with TEPS could not be established..");

      throw new UserException(m_messages, "no_server_connection", new Object[] { m_baseServerURL }, RC_COMM_ERROR);
    }
    catch (UserException e)
    {
      throw e;
    }

    m_logger.exiting(CLASSNAME, "connectToTEPS");
  }

  /**
   * Reads the version from loginUser, so it only works after validateUserCredentials has
   * succeeded; connectToTEPS calls it last for that reason.
   */
  private void validateServerVersion()
    throws IOException, UserException, Exception
  {
    m_logger.entering(CLASSNAME, "validateServerVersion");

    // The server version string is returned as a property of the authorized user
    String property = (String)loginUser.getProperty("-1024");
    m_logger.finer("TEPS returned version = " + property);

    // This is a substring match, so any version string that contains "COMPATIBLE=62" is accepted.
    // Anything else, or no version at all, gives exit code 3.
    if (property == null || property.indexOf("COMPATIBLE=62") < 0) {
      m_logger.log(Level.SEVERE, "Server version Unsupported.");
      throw new UserException(m_messages, "server_version_unsupported", new Object[] { m_baseServerURL }, RC_VERSION_MISMATCH);
    }

    m_logger.exiting(CLASSNAME, "validateServerVersion");
  }

  /**
   * A caller-supplied logger is used as is, with its level and handlers untouched. Otherwise a
   * FINEST logger writes to files under m_candleHomeDir/logs, so m_candleHomeDir must already be
   * set.
   */
  public static void initLogging(Logger pLogger) throws IOException, Exception {
    if (pLogger != null) {
      m_logger = pLogger;
    } else {
      m_logger = Logger.getLogger("UserAndGroup");
      m_loggingLevel = Level.FINEST;
      m_logger.setLevel(m_loggingLevel);

      try
      {
        m_loggingDir = m_candleHomeDir + File.separator + "logs" + File.separator;

        // Limit 0 means no size limit, and count 6 allows up to six generations,
        // UserAndGroupCLI_0.log through UserAndGroupCLI_5.log, with %g replaced by the generation
        // number.
        FileHandler fh = new FileHandler(m_candleHomeDir + File.separator + "logs" + File.separator + "UserAndGroupCLI_%g.log", 0, 6);

        fh.setFormatter(new SimpleFormatter());
        m_logger.addHandler(fh);

        // Keep log output off the console once the file log is in place
        Handler[] handlers = m_logger.getParent().getHandlers();
        for (int i = 0; i < handlers.length; i++) {
          if (handlers[i] instanceof ConsoleHandler)
          {
            m_logger.getParent().removeHandler(handlers[i]);
          }
        }
      }
      catch (IOException e)
      {
        // If the log file cannot be opened, console output stays and only its formatter is reset;
        // m_loggingDir still holds the path that failed.
        Handler[] handlers = m_logger.getParent().getHandlers();

        for (int i = 0; i < handlers.length; i++)
        {
          if (handlers[i] instanceof ConsoleHandler)
            handlers[i].setFormatter(new SimpleFormatter());
        }
      }
    }
  }

  /**
   * Skips null and empty entries. Example: three sets where one is empty yield a new array of the
   * other two. If none are skipped, the full-size array is returned. If the input is null, empty
   * or all skipped, unexpected_error is thrown with exit code 7.
   */
  public static PropertySet[] sequenceToPropertySetArray(Sequence propertySetSequence)
	  throws UserException, Exception
	{
	  if (propertySetSequence == null) {
		  m_logger.severe("EXCEPTION: sequenceToStringArray: Input sequence is null");

		  m_logger.severe("Unable to retrieve Navigator views from the server..");

		  throw new UserException(m_messages, "unexpected_error", new Object[] { m_loggingDir }, RC_SERVER_EXCEPTION);
	  }

	  PropertySet[] propArray = new PropertySet[propertySetSequence.size()];
	  Enumeration e = propertySetSequence.elements();
	  int index = 0;
	  while (e.hasMoreElements()) {
		  PropertySet currentPS = (PropertySet)e.nextElement();
		  if ((currentPS != null) && (currentPS.size() > 0)) {
			  propArray[index++] = currentPS;
		  }
	  }

	  if (index < 1) {
		  m_logger.severe("EXCEPTION: sequenceToStringArray: All null or empty sequence elements");

		  m_logger.severe("Unable to retrieve Navigator views from the server..");

		  throw new UserException(m_messages, "unexpected_error", new Object[] { m_loggingDir }, RC_SERVER_EXCEPTION);
	  }
	  else if (index == propertySetSequence.size()) {
		  return propArray;
	  }
	  else {
		  PropertySet[] propArrayDone = new PropertySet[index];
		  System.arraycopy(propArray, 0, propArrayDone, 0, index);
		  return propArrayDone;
	  }
  }

  /**
   * Runs a stateful TOPOLOGY request and takes, from each property set, the element named -1022 as
   * the view id. The two built-in ids are matched case-insensitively and renamed, so kfw:kfw10000
   * becomes Physical; any other id is returned as its text. The array has one slot per property
   * set.
   */
  public static String[] getAvailableNavigatorViews()
    throws Exception
  {
    PBasedRequest request = RequestFactory.makeRequest("TOPOLOGY", 0, "-1023", "");

    request.putConstraint("-5003", "STATEFUL");

    request.execute();

    Object sequence = request.getResult();

    PropertySet[] viewSets = sequenceToPropertySetArray((Sequence)sequence);

    String[] returnViews = new String[viewSets.length];
    int returnViewsCounter = 0;

    for (int i = 0; i < viewSets.length; i++) {
      Enumeration e = viewSets[i].propertyElements();
      while (e.hasMoreElements()) {
        PropertyElement pe = (PropertyElement)e.nextElement();
        if (pe.getName().equals("-1022")) {
          // Map the built-in view ids to their display names
          if (pe.getValue().toString().equalsIgnoreCase("Kfw:KFW10000")) {
            returnViews[returnViewsCounter] = "Physical";
          }
          else if (pe.getValue().toString().equalsIgnoreCase("Kfw:KFW10002"))
          {
            returnViews[returnViewsCounter] = "Logical";
          }
          else {
            returnViews[returnViewsCounter] = pe.getValue().toString();
          }
          returnViewsCounter++;
        }
      }
    }

    return returnViews;
  }
}

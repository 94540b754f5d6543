/*
 * Creates a TEPS user from the command line, or a user group when -CM names anything other than
 * createuser. run parses -XX=value options into fields, sets up logging and validates the ids for
 * the chosen mode. It then connects and authorizes through the inherited connectToTEPS, checks the
 * modify permission and that the id is free, and builds the new User from a template before adding
 * it through UserManager. Each failure is printed to standard error and recorded in the static
 * m_returnCode, which jnimain returns and main passes to System.exit. The mode test is
 * case-insensitive in both parseArgs and run, so the chosen bundle and the validation path agree.
 */
package com.ibm.tivoli.itm.user;

import candle.fw.model.User;
import candle.fw.model.UserManager;

import com.objectspace.jgl.Array;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.logging.Level;

public class createUser
  extends UserAndGroup
{
  private static final long serialVersionUID = 0L;
  /**
   * Checked for groups as well as users.
   */
  private static final String CREATE_PERMISSION = "KFW/USER/*/MODIFY";
  /**
   * Defaults to localhost when -HN is absent.
   */
  private String m_hostName = null;
  private String m_newUID;
  private String m_newUName;
  private String m_newDName;
  private String m_newDesc;
  /**
   * Null means the new entry is built from UserManager's default user.
   */
  private String m_basedOnUID = null;
  User newUser;
  private boolean m_createAllowed = false;
  private String m_command;
  private static String CLASSNAME;
  /**
   * Static exit code; jnimain resets it, and only run's catch blocks and jnimain's error handlers
   * change it.
   */
  private static int m_returnCode = 0;

  public createUser()
  {
    CLASSNAME = createUser.class.getName();
    m_hostName = "localhost";
    m_basedOnUID = null;
    m_newUID = "";
    newUser = null;
    m_command = "";
    // Loaded before parseArgs, so a missing -CM is reported from this bundle.
    m_messages = PropertyResourceBundle.getBundle(RESBUNDLE_CREATEUSER, Locale.getDefault());
  }

  // Each option has the form -XX=value
  private void parseArgs(String[] args) throws IllegalArgumentException, Exception {
    // Options are matched by a three-character prefix and may come in any order. A repeated option
    // overwrites the earlier value, and unknown arguments are ignored.
    for (int i = 0; i < args.length; i++)
    {
      if (args[i].startsWith("-CH"))
      {
        m_candleHomeDir = args[i].substring("-CH=".length());
      }
      else if (args[i].startsWith("-HN"))
      {
        m_hostName = args[i].substring("-HN=".length());
        // The -HN, -LU and -NI values are trimmed, while -LP, -NN, -DN, -ND and -BU keep
        // surrounding spaces; for example -HN= srv  gives srv.
        m_hostName = m_hostName.trim();
      }
      else if (args[i].startsWith("-LU"))
      {
        m_loginUID = args[i].substring("-LU=".length());
        m_loginUID = m_loginUID.trim();
      }
      else if (args[i].startsWith("-LP"))
      {
        if (args[i].substring("-LP=".length()).length() > 0)
        {
          m_loginPwd = args[i].substring("-LP=".length());
        }
        else
        {
          m_loginPwd = "";
        }
      }
      else if (args[i].startsWith("-NI"))
      {
        m_newUID = args[i].substring("-NI=".length());
        m_newUID = m_newUID.trim();
      }
      else if (args[i].startsWith("-NN"))
      {
        m_newUName = args[i].substring("-NN=".length());
      }
      else if (args[i].startsWith("-DN"))
      {
        m_newDName = args[i].substring("-DN=".length());
      }
      else if (args[i].startsWith("-ND"))
      {
        m_newDesc = args[i].substring("-ND=".length());
      }
      else if (args[i].startsWith("-BU"))
      {
        m_basedOnUID = args[i].substring("-BU=".length());
      }
      else if (args[i].startsWith("-CM"))
      {
        m_command = args[i].substring("-CM=".length());

        // The match is case-insensitive: -CM=CREATEUSER picks the user bundle, and any other
        // value, such as createGroup, picks the group bundle.
        if (m_command.equalsIgnoreCase("createuser")) {
          m_messages = PropertyResourceBundle.getBundle(RESBUNDLE_CREATEUSER, Locale.getDefault());
        }
        else {
          m_messages = PropertyResourceBundle.getBundle(RESBUNDLE_CREATEGROUP, Locale.getDefault());
        }
      }
    }

    // A missing or empty login id, or a missing -CM, throws IllegalArgumentException, which run
    // turns into exit code 6.
    if ((m_candleHomeDir == null) || (m_loginUID == null) || (m_loginUID.length() == 0) || (m_newUID == null) || (m_command.length() == 0))
    {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Login and new ids must not start with * or _, contain a space, or exceed 10 characters. The
   * base user follows the same rules, except that the display name <Default User>, in any case, is
   * exempt from the space and length rules. It is then swapped for TEPDefaultUID, so -BU=<default
   * user> becomes _ USER _.
   */
  private void validateUserArgs()
    throws UserException, Exception
  {
    m_logger.entering(CLASSNAME, "validateUserArgs");

    if ((m_loginUID.startsWith("*")) || (m_loginUID.startsWith("_")) || (m_loginUID.indexOf(" ") != -1) || (m_loginUID.length() > 10))
    {
      throw new UserException(m_messages, "incorrect_loginuserid", new Object[] { m_loginUID }, RC_INPUT_ERROR);
    }

    if ((m_newUID.startsWith("*")) || (m_newUID.startsWith("_")) || (m_newUID.indexOf(" ") != -1) || (m_newUID.length() > 10))
    {
      throw new UserException(m_messages, "incorrect_newuserid", new Object[] { m_newUID }, RC_INPUT_ERROR);
    }

    if (m_basedOnUID != null) {
      if ((m_basedOnUID.startsWith("*")) || (m_basedOnUID.startsWith("_")) || ((m_basedOnUID.indexOf(" ") != -1) && (!m_basedOnUID.equalsIgnoreCase(TEPDefaultUIDDisplay))) || ((!m_basedOnUID.equalsIgnoreCase(TEPDefaultUIDDisplay)) && (m_basedOnUID.length() > 10)))
      {
        throw new UserException(m_messages, "incorrect_baseuserid", new Object[] { m_basedOnUID }, RC_INPUT_ERROR);
      }

      // The display name of the default user maps to its internal id
      if (m_basedOnUID.equalsIgnoreCase(TEPDefaultUIDDisplay))
        m_basedOnUID = TEPDefaultUID;
    }
    m_logger.exiting(CLASSNAME, "validateUserArgs");
  }

  /**
   * Group ids get a * prefix here, so a new id of up to 31 characters, such as ops, becomes *ops
   * with at most 32. A base group is accepted only if it already starts with *, has no space and
   * is at most 32 characters long. Every later step, including the duplicate check, uses the
   * prefixed id.
   */
  private void validateGroupArgs() throws UserException, Exception {
    m_logger.entering(CLASSNAME, "validateGroupArgs");

    if ((m_loginUID.startsWith("*")) || (m_loginUID.startsWith("_")) || (m_loginUID.indexOf(" ") != -1) || (m_loginUID.length() > 10))
    {
      throw new UserException(m_messages, "incorrect_loginuserid", new Object[] { m_loginUID }, RC_INPUT_ERROR);
    }

    if ((m_newUID.indexOf(" ") != -1) || (m_newUID.length() > 31))
    {
      throw new UserException(m_messages, "incorrect_newuserid", new Object[] { m_newUID }, RC_INPUT_ERROR);
    }

    // Group ids carry a leading '*'
    if (m_basedOnUID != null) {
      if ((m_basedOnUID.startsWith("*") == true) && (m_basedOnUID.length() <= 32) && (m_basedOnUID.indexOf(" ") == -1))
      {
        m_newUID = "*" + m_newUID;
      }
      else {
        throw new UserException(m_messages, "incorrect_baseuserid", new Object[] { m_basedOnUID }, RC_INPUT_ERROR);
      }
    }
    else
    {
      m_newUID = "*" + m_newUID;
    }

    m_logger.exiting(CLASSNAME, "validateGroupArgs");
  }

  /**
   * loginUser comes from connectToTEPS, so this must run after it; a refusal gives exit code 2.
   */
  private void getPermissions() throws UserException, Exception {
    m_logger.entering(CLASSNAME, "getPermissions");

    m_createAllowed = loginUser.isPermitted(CREATE_PERMISSION);
    if (!m_createAllowed) {
      m_logger.severe("User does not have permissions to create a new TEP user");

      throw new UserException(m_messages, "no_permissions", new Object[] { m_loginUID, m_baseServerURL }, RC_NO_PERMISSION);
    }

    m_logger.finer("User has permissions to create TEP users");
    m_logger.exiting(CLASSNAME, "getPermissions");
  }

  /**
   * Makes the login user UserManager's current user, then checks the distinguished name against
   * the list fetched for the new id. Example: with no -DN and id jdoe,
   * UID=JDOE,O=DEFAULTWIMITMBASEDREALM is tried first, and if absent
   * UID=jdoe,O=DEFAULTWIMITMBASEDREALM is used. The chosen name must be in the list, or exit code
   * 6 follows. Afterwards m_newDName is non-null, so createNewUser always sets the unique id for
   * users.
   */
  private void checkDistinguishedName()
    throws UserException, Exception
  {
    loginUser.setUserId(m_loginUID);
    UserManager.setCurrentUser(loginUser);

    Array dnamelist = UserManager.getDNameList("", m_newUID);

    // Without a given name, try the upper-case default first, then the id as typed
    if ((m_newDName == null) || (m_newDName.length() < 1)) {
      m_newDName = "UID=" + m_newUID.toUpperCase() + ",O=DEFAULTWIMITMBASEDREALM";

      if (!dnamelist.contains(m_newDName))
      {
        m_newDName = "UID=" + m_newUID + ",O=DEFAULTWIMITMBASEDREALM";
      }
    }

    // The trimmed name is both checked and stored on the new user.
    m_newDName = m_newDName.trim();
    if (!dnamelist.contains(m_newDName.trim()))
    {
      throw new UserException(m_messages, "invalid_dname", new Object[] { m_newDName }, RC_INPUT_ERROR);
    }
  }

  /**
   * A non-null result means the id is already taken, giving exit code 10; for groups the id
   * already carries its * prefix.
   */
  private void checkUserAlreadyExists() throws UserException, Exception {
    m_logger.entering(CLASSNAME, "checkUserAlreadyExists");

    User sameUser = UserManager.getUser(m_newUID, true);
    if (sameUser != null) {
      m_logger.severe("The user " + m_newUID + " already exist on the TEPS");

      throw new UserException(m_messages, "user_exist", new Object[] { m_newUID, m_baseServerURL }, RC_DUPLICATE_OBJECT);
    }

    m_logger.finer("The user " + m_newUID + " does not exist on the TEPS");
    m_logger.exiting(CLASSNAME, "checkUserAlreadyExists");
  }

  /**
   * The template is UserManager's default user, or the named base user, which must exist or exit
   * code 9 follows. Only the options that were given override the template's name, unique id and
   * description. The id, typed id, modification time and modifier are always set. A false result
   * from addUser gives exit code 99, and success prints user_created.
   */
  private void createNewUser()
    throws UserException, Exception
  {
    m_logger.entering(CLASSNAME, "createNewUser");

    newUser = null;
    User template = null;

    if (m_basedOnUID == null)
    {
      m_logger.finer("Based on username is not specified, retrieving the default user");
      template = UserManager.getDefaultUser();
    }
    else
    {
      m_logger.finer("Based on username is specified, retrieving the details from the TEPS");

      template = UserManager.getUser(m_basedOnUID, true, true);

      if (template == null) {
        m_logger.severe("Based on user name specified doesnot exist on the TEPS.");

        throw new UserException(m_messages, "basename_invalid", new Object[] { m_basedOnUID, m_baseServerURL }, RC_INVALID_OBJECT);
      }
    }

    newUser = new User(template);

    newUser.setUserId(m_newUID);

    if (m_newUName != null) {
      newUser.setName(m_newUName);
    }
    if (m_newDName != null) {
      newUser.setUniqueId(m_newDName);
    }
    if (m_newDesc != null) {
      newUser.setDescription(m_newDesc);
    }

    newUser.setUserIdAsTyped(m_newUID);
    newUser.setLastModified();
    newUser.setLastModUser(m_loginUID);

    m_logger.finer("Creating a new User on the TEP");

    if (UserManager.addUser(newUser)) {
      m_logger.info("User succesfully created on the TEP");

      String msg = MessageFormat.format(m_messages.getString("user_created"), new Object[] { m_newUID, m_baseServerURL });

      System.out.println(msg);
    }
    else {
      m_logger.severe("Unexpected error has occured, Unable to create the user");

      throw new UserException(m_messages, "unexpected_error", new Object[] { m_loggingDir }, RC_UNKNOWN);
    }

    m_logger.exiting(CLASSNAME, "createNewUser");
  }

  /**
   * Order matters: parseArgs sets m_candleHomeDir, which initLogging uses, and validation runs
   * before any network contact. getPermissions and the current-user setup need loginUser from
   * connectToTEPS. For groups the current user is set here, because checkDistinguishedName, which
   * otherwise does it, runs only for users.
   */
  public void run(String[] args)
  {
    loginUser = null;
    try
    {
      parseArgs(args);
      initLogging(null);
      if (m_command.equalsIgnoreCase("createUser")) {
        validateUserArgs();
      }
      else {
        validateGroupArgs();
      }
      m_logger.finer("Attempting to connect to TEPS located at : " + m_hostName);
      connectToTEPS(m_hostName);
      getPermissions();
      checkUserAlreadyExists();
      if (m_command.equalsIgnoreCase("createUser")) {
        checkDistinguishedName();
      }
      else {
        loginUser.setUserId(m_loginUID);
        UserManager.setCurrentUser(loginUser);
      }
      createNewUser();
    }
    catch (UserException e)
    {
      // Logs the exception and any cause, prints its message, explanation and operator response to
      // standard error, and keeps its return code as the exit code.
      m_logger.log(Level.SEVERE, "Exception : " + e);
      Throwable cause = e.getCause();
      if (cause != null) {
        m_logger.log(Level.SEVERE, "Exception caught:", cause);
      }
      m_logger.log(Level.SEVERE, e.getMessage());
      System.err.println(" " + e.getMessage());
      String explanation = e.getExplanation();
      if (explanation != null) {
        System.err.println("\n " + explanation);
      }
      String operatorResponse = e.getOperatorResponse();
      if (operatorResponse != null) {
        System.err.println("\n " + operatorResponse);
      }
      m_returnCode = e.getReturnCode();
    }
    catch (IllegalArgumentException e)
    {
      // Raised by parseArgs when required options are missing. This branch prints, without
      // logging, the invalid_input text and its _EXP and _OPR entries. A missing key ends the
      // output quietly, and the exit code stays 6.
      m_returnCode = RC_INPUT_ERROR;
      try
      {
        String key = "invalid_input";
        String msg = m_messages.getString(key);
        System.err.println(msg);
        String explanation = m_messages.getString(key + "_EXP");
        System.err.println(explanation);
        String operatorResponse = m_messages.getString(key + "_OPR");
        System.err.println(operatorResponse);
      }
      catch (MissingResourceException mre)
      {
      }
    }
    catch (Exception e)
    {
      // Catch-all with exit code 99; logging is guarded because m_logger may still be null if the
      // failure came before or during initLogging.
      m_returnCode = RC_UNKNOWN;
      try
      {
        m_logger.log(Level.SEVERE, "An unexpected error has occured", e);
      }
      catch (Exception exp)
      {
      }
      try
      {
        String msg = MessageFormat.format(m_messages.getString("unexpected_error"), new Object[] { m_loggingDir });
        System.err.println(msg);
      }
      catch (MissingResourceException mre)
      {
      }
    }
  }

  public static void main(String[] args)
  {
    // The exit code from jnimain becomes the process status.
    System.exit(jnimain(args));
  }

  /**
   * Returns the exit code instead of exiting. m_returnCode is set to 0 on each call and is only
   * changed on failure.
   */
  public static int jnimain(String[] args)
  {
    m_returnCode = 0;
    try
    {
      createUser cu = new createUser();
      cu.run(args);
    }
    catch (ExceptionInInitializerError ie)
    {
      // Errors that run's catch blocks do not cover, such as class loading failures, end up here;
      // each of them prints unexpected_error and sets exit code 99.
      String msg = MessageFormat.format(m_messages.getString("unexpected_error"), new Object[] { m_loggingDir });
      try
      {
        m_logger.log(Level.SEVERE, "Initialization failed. There may be problem with the Jar files in the system.");
      }
      catch (Exception exp)
      {
      }
      System.err.println(msg);
      m_returnCode = RC_UNKNOWN;
    }
    catch (SecurityException se)
    {
      String msg = MessageFormat.format(m_messages.getString("unexpected_error"), new Object[] { m_loggingDir });
      try
      {
        m_logger.log(Level.SEVERE, "Security Exception occured. There may be problem with the Jar files in the system.");
      }
      catch (Exception exp)
      {
      }
      System.err.println(msg);
      m_returnCode = RC_UNKNOWN;
    }
    catch (NoClassDefFoundError cde)
    {
      String msg = MessageFormat.format(m_messages.getString("unexpected_error"), new Object[] { m_loggingDir });

      System.err.println(msg);
      m_returnCode = RC_UNKNOWN;
    }
    catch (NoSuchMethodError cde)
    {
      String msg = MessageFormat.format(m_messages.getString("unexpected_error"), new Object[] { m_loggingDir });

      System.err.println(msg);
      m_returnCode = RC_UNKNOWN;
    }
    return m_returnCode;
  }
}

package com.ibm.tivoli.itm.user;

import candle.fw.model.User;
import candle.fw.model.UserManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.logging.Level;

/**
 *
 * This is the main class used by the deleteuser
 * utility and deletegroup utility. It is common to both the scripts
 *
 */

public class deleteUser extends UserAndGroup
{

	private static final long serialVersionUID = 0L;
	// the fine grained permission required for delete operation
	private static final String DELETE_PERMISSION =
		"KFW/USER/*/MODIFY";

	// the host name. This gets set by the parseArgs(String[] args) method.
	private String m_hostName;

	// the deleted user's user id/ group name.
	private String m_delUID;

	// Flag used to determine whether the current
	// operator has permission to delete
	private boolean m_deleteAllowed;

	// Flag used to Force deletion of the user
	// Mainly used if the utility needs to be run in silent mode
	private boolean m_force;

	// Used the specify the command deleteuser/deletegroup
	private String m_command;

	// the class name of this instance, used for trace logging.
	private static String CLASSNAME;

	// If the utility fails this is the return code.
	private static int m_returnCode = 0;

	/**
	 * The normal constructor
	 */
	public deleteUser() {
		CLASSNAME = deleteUser.class.getName();
		m_deleteAllowed = false;
		m_delUID = "";
		m_force=false;
		// Loaded before parseArgs, so a missing -CM is reported from this bundle.
		m_messages = PropertyResourceBundle.getBundle(RESBUNDLE_DELETEUSER,
				Locale.getDefault());
	}

	/**
	 * This method parses the arguments input from command line.
	 *
	 * @param args
	 *            the raw command line arguments
	 */
	private void parseArgs(String[] args) throws IllegalArgumentException,
	Exception {

		// The mandatory check runs after the loop, so option order does not matter and the -CM
		// bundle is loaded before any missing-field error is reported.
		for (int i = 0; i < args.length; i++) {
			// determine if this is an option
			if (args[i].startsWith("-CH")) {
				// Each value starts at the sixth character, so every option is its three-letter
				// flag plus two more characters before the value. An argument shorter than five
				// characters makes substring throw, and run reports that as an unexpected error
				// with code 99.
				m_candleHomeDir = args[i].substring(5);
    		} else if (args[i].startsWith("-HN")) {
			    m_hostName = args[i].substring(5);
			    m_hostName = m_hostName.trim();
			} else if (args[i].startsWith("-LU")) {
			    m_loginUID = args[i].substring(5);
			    m_loginUID = m_loginUID.trim();
			} else if (args[i].startsWith("-LP")) {
				// The password is not trimmed, so leading and trailing spaces are kept.
				if( (args[i].substring(5)).length() > 0 )
					m_loginPwd = args[i].substring(5);
				else
					m_loginPwd = "";
			} else if (args[i].startsWith("-DI")) {
			    m_delUID = args[i].substring(5);
			    m_delUID = m_delUID.trim();
			} else if (args[i].startsWith("-FA")) {
			    m_force=true;
			} else if (args[i].startsWith("-CM")) {
			    // -CM chooses the message bundle: "deleteuser" in any case loads the user
			    // messages, and any other value loads the group messages.
			    m_command = args[i].substring(5);
			    if (m_command.equalsIgnoreCase("deleteuser"))
			    	m_messages = PropertyResourceBundle.getBundle(RESBUNDLE_DELETEUSER,
                            			Locale.getDefault());
			    else
			    	m_messages = PropertyResourceBundle.getBundle(RESBUNDLE_DELETEGROUP,
                            			Locale.getDefault());
			}
		}
		// these fields are mandatory
		if (m_candleHomeDir == null || m_hostName == null || m_loginUID == null
				|| m_loginUID.length() == 0 || m_loginPwd == null
				|| m_delUID==null || m_delUID.length()==0 || m_command == null) {
			// The host name and password may be empty here; only the login and target ids must be
			// non-empty, and -CM must be given.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Validate user id parameter values
	 */
	private void validateUserArgs() throws UserException, Exception {
		// Start TRC Logging for this method
		m_logger.entering(CLASSNAME, "validateUserArgs");

		// A login id must be 1 to 10 characters, with no spaces and no leading '*' or '_'.
		if (m_loginUID.startsWith("*") ||
				m_loginUID.startsWith("_")
				|| m_loginUID.indexOf(" ") != -1
				|| m_loginUID.length() > 10) {
			throw new UserException(m_messages, "incorrect_loginuserid",
							new Object[] { m_loginUID }, RC_INPUT_ERROR);
		}

		if (m_delUID.startsWith("*") ||
				m_delUID.startsWith("_")
				|| m_delUID.indexOf(" ") != -1
				|| m_delUID.length() > 10) {
			throw new UserException(m_messages, "incorrect_deluserid",
							new Object[] { m_delUID }, RC_INPUT_ERROR);
		}

		m_logger.exiting(CLASSNAME, "validateUserArgs");
	}

	/**
	 * Validate group parameter values
	 */
	private void validateGroupArgs() throws UserException, Exception {
		// Start TRC Logging for this method
		m_logger.entering(CLASSNAME, "validateGroupArgs");

		if (m_loginUID.startsWith("*") ||
				m_loginUID.startsWith("_")
				|| m_loginUID.indexOf(" ") != -1
				|| m_loginUID.length() > 10) {
			throw new UserException(m_messages, "incorrect_loginuserid",
							new Object[] { m_loginUID }, RC_INPUT_ERROR);
		}

		// group names must start with '*'
		if (!m_delUID.startsWith("*") ||
				m_delUID.indexOf(" ") != -1
				|| m_delUID.length() > 32) {
			throw new UserException(m_messages, "incorrect_deluserid",
							new Object[] { m_delUID }, RC_INPUT_ERROR);
		}

		m_logger.exiting(CLASSNAME, "validateGroupArgs");
	}

	private void getPermissions() throws UserException, Exception {
		// Start TRC Logging for this method
		m_logger.entering(CLASSNAME, "getPermissions");

		// A missing permission ends the run with return code 2 before the target is looked up.
		m_deleteAllowed = loginUser.isPermitted(DELETE_PERMISSION);

		if (m_deleteAllowed == false) {
			throw new UserException(m_messages, "no_permissions",
					new Object[] { m_loginUID, m_baseServerURL },
					RC_NO_PERMISSION);
		}
		m_logger.exiting(CLASSNAME, "getPermissions");

	}

	/**
	 * determine if TEPS already has this user id defined
	 *
	 */
	private void checkUserExists() throws UserException, Exception {
		// Start TRC Logging for this method
		m_logger.entering(CLASSNAME, "checkUserExists");

		// get the user
		User usr = UserManager.getUser(m_delUID, true);
		// if the user does not exist, say so and stop processing
		if (usr == null )
			{
				throw new UserException(m_messages, "user_notexist",
					new Object[] { m_delUID, m_baseServerURL }, RC_INPUT_ERROR);
			}

		// retrieve the stored user id of the user to delete
		m_logger.info("Retrieving the User ID to delete");
		// From here on m_delUID holds the id stored on the user under property "-12000", not the
		// typed value, and deleteTEPUser looks the user up by that id.
		String uid = (String)usr.getProperty("-12000");
		if (uid == null)
			{
				m_logger.info("The User ID for user" + m_delUID + "was not found on TEP");
				throw new UserException(m_messages, "user_notexist",
						new Object[] { m_delUID, m_baseServerURL }, RC_INPUT_ERROR);
			}

		m_delUID = uid;
		m_logger.info("User ID" + m_delUID + " exists on the TEP");

		// Stop TRC function logging.
		m_logger.exiting(CLASSNAME, "checkUserExists");
	}

	/**
	 * This method deletes the user from the TEP.
	 */
	private void deleteTEPUser() throws UserException, Exception {
		m_logger.entering(CLASSNAME, "deleteTEPUser");
		// Prompt the user for confirmation
		String delete = "";
		// The prompt repeats until the answer is Y or N in either case; the end of the input counts
		// as N. With -FA the prompt is skipped and the answer is taken as Y.
		while ( !delete.equalsIgnoreCase("Y") && !delete.equalsIgnoreCase("N") )
		{
			if (m_force) {
				delete = "Y";
				break;
			}
			System.out.print(MessageFormat.format(m_messages.getString("prompt_user"),
					m_delUID));

			delete = (new BufferedReader(new InputStreamReader(System.in))).readLine();
			if (delete == null)
				delete = "N";
		}
		// if the user decides to delete the user, we will...
		if (delete.equalsIgnoreCase("Y") ) {
			// The current user is set before requestUsers and removeUser are called.
			loginUser.setUserId(m_loginUID);
			UserManager.setCurrentUser(loginUser);
			UserManager.requestUsers();
			if (UserManager.removeUser(UserManager.getUser(m_delUID,true).getUserId() ))
			{
				String str = MessageFormat.format(m_messages.getString("user_deleted"),
				m_delUID, m_baseServerURL );
				System.out.println(str);
			}
			else
				throw new UserException(m_messages, "unexpected_error",
						new Object[] { m_loggingDir },
						RC_UNKNOWN);
		}
		m_logger.exiting(CLASSNAME, "deleteTEPUser");
	}

	/*
	 * ==================================================================
	 *
	 * jvm interfaces
	 *
	 * ==================================================================
	 */

	/**
	 * This method will be called when Java program will launch the user utility
	 *
	 * @param command
	 *            The command line arguments
	 */

	public void run(String[] command)
	{
		loginUser = null;
		// We need catch 3 exception at here
		try {
			// Arguments are parsed before initLogging. A parse failure is reported only through
			// the message bundle and is not logged.
			parseArgs(command);
			initLogging(null);

			if ( m_command.equalsIgnoreCase("deleteuser"))
				validateUserArgs();
			else
				validateGroupArgs();

			// Connecting TEPS.
			m_logger.info("Attempting to connect to TEPS located at:" + m_hostName);
			connectToTEPS(m_hostName);
			getPermissions();
			checkUserExists();

			// if we're at this point, then everything is
			// alright. The user must have permissions and the
			// Id must exist.
			// We can now delete the user.
			deleteTEPUser();
		}
		// We must deal the with exceptions according to the requirements of
		// return code.
		// This will catch all "known" problems...
		catch (UserException e) {

			m_logger.log(Level.SEVERE, "Exception : " + e);

			// The t will hold the exception that caused this UserException.
			Throwable t = e.getCause();
			if (t != null) {
				m_logger.log(Level.SEVERE, "Exception caught:",
						t);
			}
			m_logger.log(Level.SEVERE, e.getMessage());
			// This is a more "user friendly" output.
			// The output here is useful information for the administrator
			System.err.println(" " + e.getMessage());

			// If there are any explanations, print them
			String exp = e.getExplanation();
			if (exp != null)
				System.err.println("\n " + exp);

			// If there are any operator responses, print them
			String opr = e.getOperatorResponse();
			if (opr != null)
				System.err.println("\n " + opr);

			// The return code will be set according to the UserException
			m_returnCode = e.getReturnCode();

		} catch (IllegalArgumentException e) {
			// A bad or missing parameter was given.
			// The return code will be set to 6
			m_returnCode = RC_INPUT_ERROR;
			// We will read the message from the message bundle file.
			String key = "invalid_input";
			// If a key is missing, the lines after it are not printed.
			try {

				String message = m_messages.getString(key);

				System.err.println(message);

				String exp = m_messages.getString(key
						+ "_EXP");
				System.err.println(exp);

				String opr = m_messages.getString(key
						+ "_OPR");
				System.err.println(opr);

			}
			// If the message could not be loaded from the bundle,
			// no operator materials will be written.
			catch (MissingResourceException e2) {
			}

		} catch (Exception e) {

			// We will detect any "unknown" exceptions at here.
			m_returnCode = RC_UNKNOWN;
			m_logger.log(Level.SEVERE, "An unexpected error has occured", e);

			try {
				String str = MessageFormat.format(m_messages.getString("unexpected_error"),
    	   				m_loggingDir );
				System.err.println( str );
			} catch (MissingResourceException e3) {
			}
		}

	}

	 /* Main routine of this class
	 *
	 * @param args
	 *            command-line arguments
	 */
	public static void main(String[] args) {
		System.exit( jnimain(args) );
	}

	/* Main routine of this class called from JNI
	 * 
	 * @param args
	 *            command-line arguments
	 */
	public static int jnimain(String[] args) {
		m_returnCode = 0;
		// Only these linkage and security failures are caught here. The errors handled inside run
		// have already set m_returnCode.
		try
		{
			// The message does not use the standard message format, so, we'll just
			// use System.err.println
			// to show the information.

			new deleteUser().run(args);

		} catch (ExceptionInInitializerError e) {

			String str = MessageFormat.format(m_messages.getString("unexpected_error"),
	       				m_loggingDir );
	        	try
	        	{
	        		m_logger.log(Level.SEVERE, "Initialization failed. There may be problem with the Jar files in the system.");
	        	}
	        	catch (Exception err)
	        	{
	        		// ignore logging failures
	        	}

	       		System.err.println(str);
			m_returnCode = RC_UNKNOWN;
		} catch (SecurityException e) {

			String str = MessageFormat.format(m_messages.getString("unexpected_error"),
	       				m_loggingDir );
			try
			{
				m_logger.log(Level.SEVERE, "Security Exception occured. There may be problem with the Jar files in the system.");
			}
			catch (Exception err)
			{
				// ignore logging failures
			}

			System.err.println( str );
			m_returnCode = RC_UNKNOWN;
		} catch (NoClassDefFoundError e) {

			String str = MessageFormat.format(m_messages.getString("unexpected_error"),
	       				m_loggingDir );
       			System.err.println( str );
			m_returnCode = RC_UNKNOWN;
		} catch (NoSuchMethodError e) {

			String str = MessageFormat.format(m_messages.getString("unexpected_error"),
	       				m_loggingDir );
        		System.err.println( str );
			m_returnCode = RC_UNKNOWN;
		}
		// m_returnCode is static and set to 0 above, so a run that raised nothing returns 0. main
		// passes the value to System.exit.
		return m_returnCode;
	}


}

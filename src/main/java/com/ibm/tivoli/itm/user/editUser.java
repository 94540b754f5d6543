package com.ibm.tivoli.itm.user;

import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.model.UserMemberItem;
import candle.fw.util.AffinityHelper;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.logging.Level;

/**
* Command that is used to edit and existing users alloted permissions,
* application views and navigator views from the command line.
* <p>The usage for this command is:</p>
* <p>editUser "-chVALUE -hnVALUE -luVALUE -lpVALUE -idVALUE [-PNv&lt;Permission1,Permission2,...&gt; -ANv&lt;Application1,Application2,...&gt; -NVv&lt;View1,View2,...&gt;] [-MOv&lt;GroupMember1,GroupMember2&gt;] [-MSv&lt;GroupMember1,GroupMember2&gt;] [-FA]"</p>
* <p>where the -CH parameter specifies the candle home directory, the -HN parameter
* specifies the target TEPS server name, the -LU and -LP parameters specify the login
* user id and password, the -ID parameter specifies the id of the user to be edited
* and -UN, -DN and -UD are the optional parameters that specify the name,
* distinguished name and description of user that is to be edited.  The optional parameter -PN
* can be used to modify permissions for the user.  The optional parameter -AN can be specified to
*  modify application views of the user and the optional parameter -NV can 
* be specified to modify navigator views of the user.  The -FA parameter indicates that
* the user should not be prompted to continue with the edit operation.
* </p>
* <p>The values for the parameters should be enclosed within quotes
* and should be in upper case. Single or multiple permission names can be provided,
* but individual names should be separated by comma (,). </p>
* <p>A permission is given as the object type, a period and the permission name,
* followed by =T to grant it or =F to revoke it.</p>
* <p> Optionally the command can be invoked with the parameter -CM with
* value EDITGROUP.  In this case the command will be used to edit the details of
* the specified group and the options available for editing a group, are the ability to assign and modify 
* permissions, application views and navigator views of the group and the 
* ability to manage its group memberships.
* </p>
* <p>Optional parameters -MO and -MS are used to modify group memberships of the 
* user being edited.
* -MO indicates the names of the groups to which the user being edited is to 
* belong to.  It consists of a
* list of comma separated values. Single or multiple group names can be provided, 
* but each group name should be separated by comma (,).</p>
* <p>-MS indicates the names of the users that should belong to the group 
* being edited. It consists of a list of comma separated values. 
* Single or multiple user names can be provided in a comma separated list.</p>
* <p>The existing group memeberships will be removed except for the ones specified 
* in the lists for the parameters and new group membership assignments will be
* made as per the list.  If parameters are not specified for a type of 
* membership (MemberOf or Members) then those assignments will be unchanged.  
* If the parameters are specified with no values, then those membership 
* assignments of that type are removed. For example, if no value is specified 
* for the parameter -MS, then all membership assignments with the user 
* being edited as PartOf will be removed. The group names specified for the 
* parameter -MO should be given in upper case.  Only user defined 
* groups can be edited through this command.
* </p>
* <p>If an invalid value for permissions, application views and navigator views are provided
* no change is made to the values.
* </p>
* <p>For example: </p>
* <p>To Edit a user with Desk Model <mydomain\teplogon> on TEPS server mytepsserver and
* set the permission KFW.NAVIGATOR.DELETE to Yes, without being prompted:</p>
* <br>cd %CANDLE_HOME%/bin</br>
* <p>Windows: runUser editUser "-chC:/IBM/ITM -hnmytepsserver -lumydomain\teplogon -LP -idpeplogon" 
* "-PNvNavigator.Delete=T" "-ANv<All Applications>" "-NVvPhysical,Logical" -FA</p>
* <p>UNIX/Linux: runUser.sh editUser "-chC:/IBM/ITM -hnmytepsserver -lumydomain\teplogon -LP -idpeplogon" 
* "-PNvNavigator.Delete=T" "-ANv<All Applications>" "-NVvPhysical,Logical" -FA</p>
*/
public class editUser extends UserAndGroup
{
   private static final long serialVersionUID = 0L;
   /**
    * The login user should have this permission.
    */
   private static final String EDIT_PERMISSION = "KFW/USER/*/MODIFY";
   
   /**
    * The affinity for all applications
    */
   private static final String ALL_APPLICATIONS_AFFINITY = "################################00000000000";
   /**
    * The affinity for no application
    */
   private static final String NO_APPLICATIONS_AFFINITY = "0000000000000000000000000000000000000000000";
   /**
    * Keyword for all applications affinity
    */
   private static final String ALL_APPLICATIONS = "<All Applications>";

   /**
    * Used to store TEPS server name from command line.
    */
   private String m_hostName;
   /**
    * Used to store the user id to edit from command line.
    */
   private String m_modUserID;
   /**
    * Used to store new user name from command line.
    */
   private String m_modUserName;
   /**
    * Used to store Distinguished name of user to edit from the command line.
    */
   private String m_modUserDname;
   /**
    * Used to store Description of the user to edit from the command line.
    */
   private String m_modUserDesc;
   /**
    * Used to store the permissions for user to edit from the command line.
    */
   private String m_permissionNames[];
   /**
    * Used to store the permission values. There will be a one 
    * to one mapping between this array and the array m_permissionNames.
    */
   private boolean m_permissionValues[];
      
   /**
    * Used to store the application views for user to edit from the command line.
    */
   private String m_appNames[];
   /**
    * Used to store the NavigatorViews of user to edit from the command line.
    */
   private String m_navViews[];
    

  /**
   * Used to store the groups that the user to edit belongs to.
   */
  private String m_memberOf[];
  /**
   * Used to store the members of the user or group to edit.
   */
  private String m_members[];
   
   /** To check if login user has permission to edit users/groups. */
   private boolean m_editAllowed;
   /** 
    * To check if permission option -PN was given 
    * */
   private boolean m_pGiven;
   /** 
    * To check if Application option -AN was given 
    * */
   private boolean m_aGiven;
   /** 
    * To check if Navigator view option -NV was given 
    */
   private boolean m_vGiven;
   /**
    * To check if Member Of option -MO was given 
    * */
   private boolean m_oGiven;
   /**
    * To check if Members option -MS was given 
    * */
   private boolean m_bGiven;
   /**
    * To check if Distinguished name option -DN was given 
    * */
   private boolean m_dnGiven;
   /**
    * To check no of permissions to be given
    */
   private int m_noOfPermissions;
    
   /**
    * To check no of applications to be given
    */
   private int m_noOfApps;
   /**
    * Stores the number of Navigator Views specified.
   */
   private int m_noOfNavViews;
   /**
    * Stores the number of groups for MEMBEROF option
   */
   private int m_noOfMemberOf;
   /**
    * Stores the number of groups for MEMBERS option 
    */
   private int m_noOfMembers;

   /** 
    * Stores the User structure for the user being edited
    * */
    private User modUser;
    /** 
    * Set by -FA; the edit is done without prompting for confirmation
    * */
   private boolean m_force;
   /**
    * Command to either edit User or Group. 
    */
   private String m_command;

   /** to store the return code **/
   private static int m_returnCode = 0;

   /** holds the name of the class */
   private static String CLASSNAME;
   /**
    * Constructor for editUser Class. 
    * It calls the superclass UserAndGroup to initialize common
    * private classes.
    */
    public editUser()
    {
        // The field is static but set on every construction. Logging calls use it as the source
        // class name.
        CLASSNAME = editUser.class.getName();
        // Assigning default values for all options
        m_hostName = "localhost";
        super.loginUser=null;
        m_modUserID = null;
        m_modUserDname = null;
        modUser = null;
        m_modUserName = null;
        m_modUserDesc = null;
        m_editAllowed = false;
        m_noOfPermissions = 0;
        // -1 marks an option that was not given. parseArgs sets 0 when the option appears, even
        // with no values. Later code tests >= 0 or == 0 to tell "leave unchanged" from "clear".
        m_noOfApps = -1;
        m_noOfNavViews  = -1;
        m_noOfMemberOf  = -1;
        m_noOfMembers   = -1;
        m_force = false;
        m_pGiven=false;
        m_aGiven=false;
        m_vGiven=false;
        m_oGiven=false;
        m_bGiven=false;
        m_dnGiven = false;
        // Without -CM a user is edited, with the user messages.
        m_command = "edituser";
        m_messages = PropertyResourceBundle.getBundle(
            RESBUNDLE_EDITUSER,
            Locale.getDefault());
    }//end of constructor
   /**
    * Method for parsing the input parameters.
    * @param args - The command line arguments entered.
    * @exception throws the IllegalArgumentException whose message component
    * contains the message from the message bundle associated with the 
    * specified keyword.
    */
   private void parseArgs(String[] args)
   throws IllegalArgumentException, Exception
   {
      // These are fixed capacities: at most 34 permission entries, and 500 entries each for -AN,
      // -NV, -MO and -MS.
      m_permissionNames = new String [34];
      m_permissionValues = new boolean[34];
      m_appNames = new String[500];
      m_navViews = new String[500];
      m_memberOf = new String[500];
      m_members =  new String[500];
      for (int i=0; i < args.length; i++)
      {
         // startsWith is case-sensitive, so option letters must be upper case. Each value begins
         // after the first five characters of the argument.
         if (args[i].startsWith("-CH"))
         {
            m_candleHomeDir = args[i].substring(5);
         }
         else if (args[i].startsWith("-HN"))
         {
            m_hostName = args[i].substring(5);
            m_hostName = m_hostName.trim();
         }
         else if (args[i].startsWith("-LU"))
         {
            m_loginUID = args[i].substring(5);
            m_loginUID = m_loginUID.trim();
         }
         else if (args[i].startsWith("-LP"))
         {
           // An empty -LP value still sets m_loginPwd, so the required-option check below passes
           // with an empty password.
           if (args[i].substring(5).length()>0)
              m_loginPwd = args[i].substring(5);
           else
              m_loginPwd = "";
         }
         else if (args[i].startsWith("-ID"))
         {
             m_modUserID = args[i].substring(5);
             m_modUserID = m_modUserID.trim();
         }
         else if (args[i].startsWith("-UN"))
         {
             m_modUserName = args[i].substring(5);
         }
         else if (args[i].startsWith("-DN"))
         {
             m_modUserDname = args[i].substring(5);
             m_dnGiven = true;
         }
         else if (args[i].startsWith("-UD"))
         {
             m_modUserDesc = args[i].substring(5);
         }
         else if (args[i].startsWith("-PN"))
         {
             m_pGiven = true;
             boolean lastPermission = false;
             // The list starts after the first lower-case "v" in the argument. For
             // "-PNvNavigator.Delete=T,Navigator.View=F" that is index 4, giving two entries split
             // on commas. Without any "v", indexOf returns -1 and the whole argument is parsed.
             int startPosn = args[i].indexOf("v") + 1;
             int nPos = 0;
             int index = 0;
             // The permission arrays hold at most 34 entries
             do {
                 nPos = args[i].indexOf(",", startPosn);
                 if (nPos == -1) {
                	 nPos = args[i].length();
                	 lastPermission = true;
                 }
                 m_permissionNames[index++] = args[i].substring(startPosn, nPos);
                 // Every entry is counted, even an empty one. An entry without "=" is rejected
                 // later in parsePermissions.
                 m_noOfPermissions++;
                 startPosn = nPos + 1;
             } while(!lastPermission);
         }
         else if (args[i].startsWith("-AN"))
         {
             m_aGiven = true;
             boolean lastApp = false;
             int startPosn = args[i].indexOf("v") + 1;
             int nPos = 0;
             // Giving -AN moves the count from -1 to 0. "-ANv" with nothing after it leaves one
             // empty, uncounted entry, so the count stays 0 and all applications are removed.
             m_noOfApps = 0; // Initialize because we have the option with no applications
             int index = 0;
             do {
                 nPos = args[i].indexOf(",", startPosn);
                 if (nPos == -1)
                 {
                    nPos = args[i].length();
                    lastApp = true;
                 }
                 m_appNames[index] = args[i].substring(startPosn, nPos);
                 m_appNames[index] = m_appNames[index].trim();
                 // Runs of blanks are collapsed to one, so "My   App" becomes "My App" before
                 // matching.
                 while (!m_appNames[index].equalsIgnoreCase(m_appNames[index].replace("  ", " ")))
                 {
                     m_appNames[index] = m_appNames[index].replace("  ", " ");
                 }
                 if (m_appNames[index].length() != 0)
                    m_noOfApps++;
                 index++;
                 startPosn = nPos + 1;
             } while(!lastApp);
         }
         else if (args[i].startsWith("-NV"))
         {
             m_vGiven = true;
             boolean lastView = false;
             int startPosn = args[i].indexOf("v") + 1;
             int nPos = 0;
             m_noOfNavViews  = 0; // Initialize because we have the option with no views
             int index = 0;
             do {
                 nPos = args[i].indexOf(",", startPosn);
                 if (nPos == -1)
                 {
                    nPos = args[i].length();
                    lastView = true;
                 }
                 m_navViews[index] = args[i].substring(startPosn, nPos);
                 m_navViews[index] = m_navViews[index].trim();
                 // Blank entries are stored but not counted.
                 if (m_navViews[index].length() != 0)
                     m_noOfNavViews++;
                 index++;
                 startPosn = nPos + 1;
             } while(!lastView);
         }
         else if (args[i].startsWith("-MO"))
         {
             m_oGiven = true;
             boolean lastGroup = false;
             int startPosn = args[i].indexOf("v") + 1;
             int nPos = 0;
             m_noOfMemberOf  = 0; // Initialize because we have the option with no groups
             int index = 0;
             do {
                 nPos = args[i].indexOf(",", startPosn);
                 if (nPos == -1)
                 {
                    nPos = args[i].length();
                    lastGroup = true;
                 }
                 m_memberOf[index] = args[i].substring(startPosn, nPos);
                 m_memberOf[index] = m_memberOf[index].trim();
                 if (m_memberOf[index].length() != 0)
                	 m_noOfMemberOf++;
                 index++;
                 startPosn = nPos + 1;
             } while(!lastGroup);
         }
         else if (args[i].startsWith("-MS"))
         {
             m_bGiven = true;
             boolean lastGroupMember = false;
             int startPosn = args[i].indexOf("v") + 1;
             int nPos = 0;
             m_noOfMembers  = 0; // Initialize because we have the option with no group members
             int index = 0;
             do {
                 nPos = args[i].indexOf(",", startPosn);
                 if (nPos == -1)
                 {
                    nPos = args[i].length();
                    lastGroupMember = true;
                 }
                 m_members[index] = args[i].substring(startPosn, nPos);
                 m_members[index] = m_members[index].trim();
                 if (m_members[index].length() != 0)
                	 m_noOfMembers++;
                 index++;
                 startPosn = nPos + 1;
             } while(!lastGroupMember);
         }
         else if (args[i].startsWith("-CM"))
         {
        	 // The message bundle is chosen here. Every value other than edituser (any case)
        	 // selects the group bundle.
        	 m_command = args[i].substring(5);
        	 // anything other than edituser is treated as editgroup
        	 if(m_command.equalsIgnoreCase("edituser"))
        		 m_messages = PropertyResourceBundle.getBundle(
	            RESBUNDLE_EDITUSER,
	            Locale.getDefault());
        	 else
        		 m_messages = PropertyResourceBundle.getBundle(
        		 RESBUNDLE_EDITGROUP,
        		 Locale.getDefault());
         }
         else if(args[i].startsWith("-FA"))
         {
        	 m_force = true;
         }
      }
      // -HN defaults to localhost in the constructor, so -CH, -LU, -LP and -ID are the options
      // that must be present.
      if ((m_candleHomeDir == null) || (m_hostName == null) || 
          (m_loginUID == null) || (m_loginPwd == null) || 
          (m_modUserID == null))
      {
         throw new IllegalArgumentException();
      }
   }// end of parseArgs
   
   private void parsePermissions()
   throws UserException, Exception
   {
      for (int i=0; i < m_noOfPermissions; i++)
      {
        // Remove surrounding blanks from the permission name
        m_permissionNames[i] = m_permissionNames[i].trim();
        // find the value string in each permission
        int posn = m_permissionNames[i].indexOf("=");
        // Entries must take the form Object.Name=T or Object.Name=F. Anything else, or a name
        // missing from the message bundle, gives invalid_permname with return code 6.
        if (posn == -1) 
        	throw new UserException(m_messages, "invalid_permname", new Object[]{""}, RC_INPUT_ERROR);
        String tempStr = m_permissionNames[i].substring(posn+1).trim();
        if (tempStr.equalsIgnoreCase("T")) {
        	m_permissionValues[i] = true;
        } else if (tempStr.equalsIgnoreCase("F")) {
        	m_permissionValues[i] = false;
        }else{
        	throw new UserException(m_messages, "invalid_permname", new Object[]{""}, RC_INPUT_ERROR);
        }
        // Now remove that part from the string
        m_permissionNames[i] = m_permissionNames[i].substring(0,posn);
        m_permissionNames[i] = m_permissionNames[i].trim();
        int objIndex = m_permissionNames[i].indexOf(".");
        if(objIndex==-1){
        	throw new UserException(m_messages, "invalid_permname", new Object[]{""}, RC_INPUT_ERROR);
        }
        // Everything before the first dot is the object type, and the rest is the permission name.
        String objectType_Name = m_permissionNames[i].substring(0,objIndex);
        String permission_Name = m_permissionNames[i].substring(objIndex+1, m_permissionNames[i].length());
        try {
         // convert input to lower case before looking it up in the message bundle
         String obj = objectType_Name.toLowerCase();
         // reduce the multiple spaces to single space.
         while (!obj.equalsIgnoreCase(obj.replace("  ", " ")))
         {
            obj = obj.replace("  ", " ");
         }
         // Keys for the bundle lookup are lower case with single blanks turned into underscores.
         // For example, "Launch  Application" becomes "launch_application".
         obj = obj.replace(" ", "_").trim();
         permission_Name =  permission_Name.toLowerCase();
         // reduce the multiple spaces to single space.
         while (!permission_Name.equalsIgnoreCase(permission_Name.replace("  ", " ")))
         {
        	 permission_Name = permission_Name.replace("  ", " ");
         }
         permission_Name = permission_Name.replace(" ", "_").trim();
         m_permissionNames[i] = "KFW/" + m_messages.getString(obj);
         if (!(obj.equalsIgnoreCase("FEATURE")))
           m_permissionNames[i] += "/*/" + m_messages.getString(permission_Name);
         else
           m_permissionNames[i] += "/" + m_messages.getString(permission_Name) + "/ENABLE";
        } catch (MissingResourceException mre) {
        	throw new UserException(m_messages, "invalid_permname", new Object[]{""}, RC_INPUT_ERROR);
        }//end of catch
      }//end of for
   }//end of parsePermissions
   /**
    * Method to check the validity of the user id.
    * @exception UserException
    * @exception Exception
    */
   private void validateUserArgs()
   throws UserException, Exception
   {
      m_logger.entering(CLASSNAME, "validateUserArgs");
      // Login ids may not start with "*" or "_", may not contain a blank, and are at most 10
      // characters.
      if((m_loginUID.startsWith("*")) || (m_loginUID.startsWith("_")) ||
         (m_loginUID.indexOf(" ") != -1) || (m_loginUID.length() > 10) )
      {
         throw new UserException(m_messages,
                                 "incorrect_loginuserid", 
                                 new Object[]{m_loginUID}, RC_INPUT_ERROR);
      }
      if ( (m_modUserID.startsWith("*")) || (m_modUserID.startsWith("_")) ||
            ((m_modUserID.indexOf(" ") != -1) && !(m_modUserID.equalsIgnoreCase(TEPDefaultUIDDisplay))) ||
               ((m_modUserID.length() > 10) && !(m_modUserID.equalsIgnoreCase(TEPDefaultUIDDisplay)) ) )
      {
         throw new UserException(m_messages, 
                                 "incorrect_edituserid", 
                                 new Object[]{m_modUserID}, RC_INPUT_ERROR);
      }	
      
      if(m_modUserID.equalsIgnoreCase(TEPDefaultUIDDisplay)){
         // The exemption for "<Default User>" has to be tested before this mapping. The mapped id
         // "_ USER _" starts with an underscore and contains blanks, so it would fail the checks
         // above.
         m_modUserID = TEPDefaultUID;
      }
      // If -DN was given without a usable value, construct a DN from the User Id
      if (m_dnGiven)
      {
         // A -DN value shorter than two characters is replaced. For example, id USER1 gives
         // "UID=USER1,O=DEFAULTWIMITMBASEDREALM".
         if ( m_modUserDname == null || m_modUserDname.length() < 2 )
           m_modUserDname = "UID=" + m_modUserID + ",O=DEFAULTWIMITMBASEDREALM";
      }
      m_logger.exiting(CLASSNAME, "validateUserArgs");
   }

   private void validateGroupArgs()
   throws UserException, Exception
   {
      m_logger.entering(CLASSNAME, "validateGroupArgs");
      if((m_loginUID.startsWith("*")) || (m_loginUID.startsWith("_")) ||
         (m_loginUID.indexOf(" ") != -1) || (m_loginUID.length() > 10) )
      {
         throw new UserException(m_messages, 
                                 "incorrect_loginuserid", 
                                 new Object[]{m_loginUID}, RC_INPUT_ERROR);
      }
      //check for group names starting with "*"
      if ( !(m_modUserID.startsWith("*")) || (m_modUserID.length() > 32) ||
                                             (m_modUserID.indexOf(" ") != -1) )
      {
         throw new UserException(m_messages,
                                 "incorrect_edituserid", 
                                 new Object[]{m_modUserID}, RC_INPUT_ERROR);
      }
      m_logger.exiting(CLASSNAME, "validateGroupArgs");
   }
  
   /**
    * Method for checking to see if the login user has 
    * permission to edit user.
    * If the login user does not have permission to edit user
    * an exception is thrown. 
    * @exception UserException
    * @exception Exception
    */
   private void getPermissions()
   throws UserException, Exception
   {
      m_logger.entering(CLASSNAME, "getPermissions");
      m_editAllowed = loginUser.isPermitted(EDIT_PERMISSION);
      if (!(m_editAllowed))
      {
         throw new UserException(m_messages, "no_permissions", 
                              new Object[]{m_loginUID, m_baseServerURL}, RC_NO_PERMISSION);
      }//end of if
      m_logger.exiting(CLASSNAME, "getPermissions");
   }//end of getPermissions
   /**
    * Method for checking whether the input distinguished name 
    * is known for the user. An empty distinguished name is replaced
    * by one constructed from the user id before the check.
    * @exception UserException -
    * @exception Exception 
    */  
   private void checkDistinguishedName()
   throws UserException, Exception
   {
      // set the login user as current user before querying
      loginUser.setUserId(m_loginUID);
      // The login user is made current before the DN list is queried.
      UserManager.setCurrentUser(loginUser);
      Array aryDNames = UserManager.getDNameList("", m_modUserID);
      // This branch is reached on the group path, where validateGroupArgs does not fill the DN.
      // The upper-case id is tried first: "abc" gives "UID=ABC,O=DEFAULTWIMITMBASEDREALM", falling
      // back to "UID=abc,..." when that form is not listed.
      if(m_modUserDname == null || m_modUserDname.length() < 1)
      {
         m_modUserDname = "UID=" + m_modUserID.toUpperCase() + 
                            ",O=DEFAULTWIMITMBASEDREALM";
         if(!aryDNames.contains(m_modUserDname)) 
              m_modUserDname = "UID=" + m_modUserID + 
                               ",O=DEFAULTWIMITMBASEDREALM";
      }
      // The trimmed DN must be one listed for the id; otherwise the edit fails with invalid_dname
      // and return code 6. The trimmed DN is the one stored.
      m_modUserDname = m_modUserDname.trim();
      if(!aryDNames.contains(m_modUserDname.trim()))
      {
         throw new UserException(m_messages, "invalid_dname", 
                           new Object[]{m_modUserDname}, RC_INPUT_ERROR);
      }
   } // end checkDistinguishedName()

   /**
    * Method for checking to see if the user to be edited is present
    * in the user base.  If the user to be edited is not present
    * an exception is thrown.
    * @exception UserException
    * @exception Exception
    */

   private void checkUserValidity()
   throws UserException, Exception
   {
      m_logger.entering(CLASSNAME, "checkUserValidity");
      // Get user given  
      modUser = UserManager.getUser(m_modUserID, true, true);
      if (modUser == null)
      {
         throw new UserException(m_messages, "user_not_found", 
                      new Object[]{m_modUserID, m_baseServerURL}, RC_INPUT_ERROR);
      } 
      // The fetched object keeps the id as typed, or as mapped for the default user.
      modUser.setUserId(m_modUserID);
      m_logger.exiting(CLASSNAME, "checkUserValidity");
   }//end of checkUserValidity()

   /**
    * Method for editing a User. It sets the permissions, group
    * memberships, application views and navigator views for
    * that user. A prompt is asked whether to proceed with 
    * the edit operation unless -FA was given.
    * If the user responds positively, then the user is saved 
    * through the User Manager API.
    * If there are any errors, an exception is thrown.
    * @exception UserException
    * @exception Exception
    */

   private void modifyUser()
   throws UserException, Exception
   {
      m_logger.entering(CLASSNAME, "modifyUser");
      loginUser.setUserId(m_loginUID);
      UserManager.setCurrentUser(loginUser);        
      UserManager.requestUsers();
      modUser.setUserId(m_modUserID);
      // modUser is fetched again after requestUsers(), so the edits below start from this copy
      // rather than the one from checkUserValidity.
      modUser = UserManager.getUser(modUser.getUserId(), true, true);

      // These are snapshots of the current memberships, restored before saving when neither -MO
      // nor -MS is given. Each list is later passed back to the setter of the same name.
      Array memberList = modUser.getMembers();
      Array memberOfList = modUser.getMembersOf();
      
      Array gmArray = new Array();
      
      if (m_oGiven)
      {
         for(int i=0; i < m_noOfMemberOf; ++i)
         {
        	 boolean validName = false;
        	 // groups
        	 Array allUserGroups = UserManager.getUsers(1);
        	 // A group cannot be made a member of itself.
        	 if(m_command.equalsIgnoreCase("editgroup"))
        	 {
        		 if(m_modUserID.equalsIgnoreCase(m_memberOf[i]))
        		 {
        			 throw new UserException(m_messages,"incorrrect_assignment",new Object[]{m_modUserID},RC_INPUT_ERROR);
        		 }
        	 }
        	 for(int j = 0; j < allUserGroups.size(); j++)
        	 {
        		 // Matching ignores case, and the entry is rewritten with the server's spelling so
        		 // the stored UserMemberItem carries the exact id.
        		 if(m_memberOf[i].equalsIgnoreCase(((User)allUserGroups.at(j)).getUserId()))
        		 {
        			 m_memberOf[i] = ((User)allUserGroups.at(j)).getUserId();
        			 validName = true;
        		 }
        	 }
        	 if(!validName)
        	 {
        		 m_logger.severe("The group name "+m_memberOf[i]+" specified for MemberOf is Invalid.");
        		 // An unknown group name stops the edit with return code 9. The name itself goes
        		 // only to the log.
        		 throw new UserException(m_messages, "invalid_memberofname", new Object[]{m_loggingDir}, RC_INVALID_OBJECT);
        	 }
             gmArray.add(new UserMemberItem(m_memberOf[i],"",""));
         }
     }
     Array memberArray = new Array();
     if (m_bGiven)
     {
         for(int i=0; i < m_noOfMembers; ++i)
         {
        	 boolean validName = false;
        	 // users first, then groups
        	 Array allUserGroups = UserManager.getUsers(0);
        	 if(m_command.equalsIgnoreCase("editgroup"))
        	 {
        		 if(m_modUserID.equalsIgnoreCase(m_members[i]))
        		 {
        			 throw new UserException(m_messages,"incorrrect_assignment",new Object[]{m_modUserID},RC_INPUT_ERROR);
        		 }
        	 }
        	 for(int j = 0; j < allUserGroups.size(); j++)
        	 {
        		 if(m_members[i].equalsIgnoreCase(((User)allUserGroups.at(j)).getUserId()))
        		 {
        			 m_members[i] = ((User)allUserGroups.at(j)).getUserId();
        			 validName = true;
        		 }
        	 }
        	 // Names not found by getUsers(0) are then looked up in getUsers(1). The !validName
        	 // test skips this second search once a match exists.
        	 allUserGroups = UserManager.getUsers(1);
        	 for(int j = 0; j < allUserGroups.size() && !validName; j++)
        	 {
        		 if(m_members[i].equalsIgnoreCase(((User)allUserGroups.at(j)).getUserId()))
        		 {
        			 m_members[i] = ((User)allUserGroups.at(j)).getUserId();
        			 validName = true;
        		 }
        	 }
        	 if(!validName)
                {
         		 m_logger.severe("The name "+m_members[i]+" specified for Members is Invalid.");
         		 throw new UserException(m_messages, "invalid_membersname", new Object[]{m_loggingDir}, RC_INVALID_OBJECT);
         	 }
             memberArray.add(new UserMemberItem(m_members[i],"",""));
         }
     }
     if(m_oGiven || m_bGiven)
     {
        modUser.setUserId(m_modUserID);
        // The user is fetched once more so the membership lists start from the server copy.
        modUser= UserManager.getUser(modUser.getUserId(), true, true);
        modUser.setMembersOf(modUser.getMembersOf());
        // The count is 0 or more exactly when the matching option was parsed. A given option
        // replaces the list, which is empty when no names were given, and an omitted option keeps
        // the current list. For example, "-MSv" alone clears all Members.
        if(m_noOfMemberOf >= 0)
           modUser.setMembersOf(gmArray);
        modUser.setMembers(modUser.getMembers());
        if(m_noOfMembers >= 0)
           modUser.setMembers(memberArray);
     }
     
      String removePermissionNames[] = new String[0];
      if (m_pGiven)
      {
         for(int i=0; i < m_noOfPermissions; ++i)
         {
         	String result = "";         	
         	
         	try{
         		// A NullPointerException is treated as "not inherited from a group" ("F"), so the
         		// user-level value may change. Any other failure is reported as read-only with
         		// return code 2.
         		result = modUser.getGroupPermissionValue(m_permissionNames[i]).toString();  
         	}catch(NullPointerException npe){
        		m_logger.info("The permission " + m_permissionNames[i]
                            + " was not found in user group permission, it is related to the user only");
        		result = "F";
        	}catch (Exception e) {
        		m_logger.severe("The permission " + m_permissionNames[i]
        		   				+ " cannot be modified as it is a readonly permission");
				throw new UserException(m_messages, "readonly_permission", new Object[]{m_loggingDir}, RC_NO_PERMISSION);
			}
        	 	
         	// A group value starting with "T" means the permission is inherited. The edit stops
         	// with return code 2, and putUser is never reached.
         	if(result.startsWith("T")){
         		m_logger.severe("The permission " + m_permissionNames[i]
				   + " cannot be modified as it is inherited from group "); 
         		throw new UserException(m_messages, "inherited_permission", new Object[]{m_loggingDir}, RC_NO_PERMISSION);
         	}         	         	
         	
    		if (m_loginUID.equalsIgnoreCase(m_modUserID))
    		{
    		   if (m_permissionNames[i].equalsIgnoreCase("KFW/USER/*/VIEW") 
    		         || m_permissionNames[i].equalsIgnoreCase("KFW/USER/*/MODIFY"))
    		   {
    		      m_logger.severe("The permission " + m_permissionNames[i]
    		                               + " cannot be modified as it is a readonly permission");
    		      throw new UserException(m_messages, "readonly_permission", new Object[]{m_loggingDir}, RC_NO_PERMISSION);
    		   }

    		}// end of if
    		Array aryXRefPermissions = null;
            // Granting looks up the permissions cross-referenced by this one, and revoking looks
            // up those that depend on it. The list is used only for the printout before the
            // prompt.
            if (m_permissionValues[i]) 
            {
                aryXRefPermissions = UserManager.getPermissionXRef(m_permissionNames[i]);
            } else {
                aryXRefPermissions = UserManager.getDependentXRef(m_permissionNames[i]);
            }
            int dxSize = 0;
            if (aryXRefPermissions != null) {
            	dxSize = aryXRefPermissions.size();
            }
            // Each pass appends, so the dependent-permission listing printed before the prompt
            // covers every permission processed.
            int dxStart = removePermissionNames.length;
            removePermissionNames = Arrays.copyOf(removePermissionNames, dxStart + dxSize);
            for(int xrefPositions = 0;xrefPositions < dxSize;    ++xrefPositions)
            {
               removePermissionNames[dxStart + xrefPositions] = aryXRefPermissions.at(xrefPositions).toString();
            }
            modUser.setPermission(m_permissionNames[i],
                                  m_permissionValues[i], true);
            m_logger.finest("Modifying permission " + m_permissionNames[i] + " to " + m_permissionValues[i]);
         }
      }//end of if permission option
      
      if (m_aGiven)
      {
    	  Affinity appAff = new Affinity(NO_APPLICATIONS_AFFINITY);
    	  Array allowedAffinities = new Array();
    	  allowedAffinities.setSize(1);
    	  String []appNames = null;
    	  int noAppNames = 0;

    	  // An empty -AN list is accepted only when no applications come from groups. appAff then
    	  // stays at NO_APPLICATIONS_AFFINITY.
    	  if(m_noOfApps == 0)
    	  {
    		  Array grpAffinities = modUser.getAllowedGroupApplications();
    		  if(!new Affinity(grpAffinities).allClear())
    		  {
    			  m_logger.severe("All the applications cannot be removed as some of the applications are inherited from group");
    			  throw new UserException(m_messages,"inherited_application",new Object[]{m_loggingDir},RC_INPUT_ERROR);
    		  }
    	  }
    	  // -1 means it is not given on command line
       	  else if(m_noOfApps > 0)
    	  {
    	  
		  Affinity.loadApplicationMap(AffinityHelper.createAffinityDataDict(), AffinityHelper.createAffinityMapDict(), AffinityHelper.createAffinitySymbolDict());


		  String[] pids = AffinityHelper.getCombinedAffinityForInstalledProducts().getProductIDs();
		  Array appArray = null;
		  boolean appValidFound = false;
		  // Get existing application names, it may be redundant to store all inherited names
		  Array grpAffinities = modUser.getAllowedGroupApplications();
		  Affinity inherited = new Affinity(grpAffinities);

		  appNames = inherited.getApplicationNames();
		  noAppNames = 0;
		  for (int appParams = 0;appParams<m_noOfApps; ++appParams)
		  {
			  appValidFound = false;
			  for (int pidCount=0;pidCount < pids.length; ++pidCount)
			  {
				  appArray = AffinityHelper.getAffinitiesForProduct(pids[pidCount]);
				  for (int affCount=0;affCount<appArray.size();++affCount)
				  {
					  String appName = (new Affinity(appArray.at(affCount).toString())).getApplicationName();
					  if (m_appNames[appParams].equalsIgnoreCase(appName))
					  {
						  appAff.or(new Affinity(appArray.at(affCount).toString()));
						  appValidFound = true;
					  }
					  else if(m_appNames[appParams].equalsIgnoreCase(ALL_APPLICATIONS))
					  {
						  appAff.or(new Affinity(ALL_APPLICATIONS_AFFINITY));
						  appValidFound = true;
					  }
				  }
			  }
			  // Each name must match an application of an installed product (ignoring case) or the
			  // keyword. Otherwise the edit fails with return code 6.
			  if (!appValidFound)
			  {
				  m_logger.severe("The application name " + m_appNames[appParams] + " is invalid or it doesnot exist in the available list");
				  throw new UserException(m_messages,"invalid_appname",new Object[]{m_loggingDir},RC_INPUT_ERROR);
			  }
			  // check if no applications are inherited from groups
			  if (inherited.allClear()) noAppNames = 1;

			  /*Check against inherited*/
			  for(int m=0;m<appNames.length;++m)
			  {
				  // Matched ignoring case, like the application lookup above.
				  if(m_appNames[appParams].equalsIgnoreCase(appNames[m]))
					  ++noAppNames;
				  else if(m_appNames[appParams].equalsIgnoreCase(ALL_APPLICATIONS))
				  {
					  noAppNames = appNames.length;
					  break;
				  }
			  }
		  }
		  
		  // Every application inherited from a group must be named again, or the edit is refused.
		  // For example, inherited {A, B} with "-ANvA" gives noAppNames 1 < 2 and throws, while
		  // "-ANvA,B" gives 2 and passes. "<All Applications>" sets the count to the full length.
		  // When inherited is all clear, noAppNames is set to 1 on each pass.
		  if(appNames.length>noAppNames)
		  {
			  m_logger.severe("The application cannot be modified as it is inherited from group, The inherited applications are : ");
			  String tmpstr ="";
			  for(int k=0;k<appNames.length;++k)
			  {
				  if(k!=0)
					  tmpstr+=",";
				  tmpstr+=appNames[k];
			  }
			  m_logger.severe(tmpstr);
			  throw new UserException(m_messages,"inherited_application",new Object[]{m_loggingDir},RC_INPUT_ERROR);
		  }
    	  }
		  // This runs for both the empty and the non-empty list, so the allowed applications
		  // become exactly appAff.
		  allowedAffinities.clear();
		  allowedAffinities.add(appAff);
		  modUser.setAllowedApplications(allowedAffinities);
      }
     
      
      if (m_vGiven)
      {
         boolean nvValidFound = false;
         Array viewsToAdd = new Array();
         Object topoResult = null;
         PBasedRequest pbr = RequestFactory.makeRequest("TOPOLOGY", 
                                0, "-1023","");
         //Request stateful session
         pbr.putConstraint("-5003", "STATEFUL");
         pbr.execute();
         topoResult = pbr.getResult();
     
         PropertySet topoPS[] = sequenceToPropertySetArray((Sequence)topoResult);
         String []nvNames = new String[topoPS.length];
         int idx=0;
         for (int nvParams=0;nvParams<topoPS.length;++nvParams)
         {
            Enumeration propElements = topoPS[nvParams].propertyElements();
            while ( propElements.hasMoreElements() ) 
            {
               PropertyElement el = (PropertyElement)propElements.nextElement();
               if(el.getName().equals("-1022"))
               {
               //get View name from ct:label
                  if(el.getValue().toString().equalsIgnoreCase("Kfw:KFW10000"))
                     nvNames[idx]="Physical";
                     else if(el.getValue().toString().equalsIgnoreCase("Kfw:KFW10002"))
                     nvNames[idx]="Logical";
                     else
                     nvNames[idx]=el.getValue().toString();
                     // idx advances for every element of that name, whichever branch set the
                     // label. nvNames[k] lines up with topoPS[k] only while each property set has
                     // exactly one such element, and the view selection below relies on that
                     // pairing.
                     idx++;
               }//end of if
            }//end of while
         }//end of for
         // Each requested view must match a topology label, ignoring case, and every match adds
         // that property set. The two labels handled above compare as Physical and Logical, and
         // all others compare by their raw value.
         for (int nvParams=0;nvParams<m_noOfNavViews; ++nvParams)
         {
            nvValidFound = false;
            for (int vIdx=0;vIdx < nvNames.length; ++vIdx)
            {
               // compare case insensitive.Check whether the view name is a valid one
               //Add the property sets which match the provided view names.    
               if  (m_navViews[nvParams].equalsIgnoreCase(nvNames[vIdx]))
               { 
                  m_logger.info("Adding view " + nvNames[vIdx]);
                  viewsToAdd.add(topoPS[vIdx]);
                  nvValidFound = true;
                  }
            }//end of for ,checking new view with available views
            if(!nvValidFound)
            {
               m_logger.severe("The view name " + m_navViews[nvParams] + "specified is invalid");
               throw new UserException(m_messages,"invalid_viewname",new Object[]{m_loggingDir},RC_INPUT_ERROR);
            }
         }//end of for
         
         Array existingViews = modUser.getAssignedGroupViews();
         PropertySet[] views = new PropertySet[existingViews.size()];
         String [] inheritedNVNames = new String[views.length];
                          
         int viewCount=0;
         for (int j=0;j < existingViews.size() ; ++j)
         {
            views[j] = (PropertySet)existingViews.at(j);
            Enumeration propElements = views[j].propertyElements();
            while(propElements.hasMoreElements())
            {
              PropertyElement el = (PropertyElement)propElements.nextElement();
              if(el.getName().equals("-1022"))
              {
                  if(el.getValue().toString().equalsIgnoreCase("Kfw:KFW10000"))
                     inheritedNVNames[viewCount]="Physical";
                    else if(el.getValue().toString().equalsIgnoreCase("Kfw:KFW10002"))
                     inheritedNVNames[viewCount]="Logical";
                  else
                     inheritedNVNames[viewCount]=el.getValue().toString();
                  viewCount++;
              }//end of if
            }//end of while
         }//end of for
         int namesCount = 0;              
         for(int i=0;i<m_noOfNavViews;++i)
         {
            for(int j=0;j<inheritedNVNames.length;++j)
            {
               if(m_navViews[i].equalsIgnoreCase(inheritedNVNames[j]))
                  namesCount++;
            }
         }
         // Every view assigned through a group must appear in -NV. For example, inherited
         // {Physical} with "-NVvLogical" gives namesCount 0 < 1 and throws. A name repeated in -NV
         // is counted once per occurrence.
         if(namesCount < inheritedNVNames.length)
         {
            m_logger.severe("All the navigator views cannot be modified as some of the views are inherited from group, The inherited view names are : ");
            String tmpstr ="";
            for(int k=0;k<inheritedNVNames.length;++k)
            {
              if(k!=0)
                  tmpstr+=",";
              tmpstr+=inheritedNVNames[k];
            }
            m_logger.severe(tmpstr);
            throw new UserException(m_messages,"inherited_navview",new Object[]{m_loggingDir},RC_INPUT_ERROR);
         }
         // This replaces the assigned views. An empty -NV list clears them when none are
         // inherited.
         modUser.setAssignedViews(viewsToAdd);
      }
      //Replace old name, and other properties with new ones
      if(m_modUserName != null)
         modUser.setName(m_modUserName);
   
      // m_modUserDname may have been filled in by validateUserArgs or checkDistinguishedName, not
      // only by -DN.
      if(m_modUserDname != null)
         modUser.setUniqueId(m_modUserDname);
   
      if(m_modUserDesc != null)
         modUser.setDescription(m_modUserDesc);
      if(!(m_oGiven || m_bGiven))
      {
     	 // When neither -MO nor -MS was given, the memberships saved by putUser are the ones read
     	 // at the start of this method.
     	 modUser.setMembers(memberList);
    	 modUser.setMembersOf(memberOfList);
      }
      // Print the dependent permission names
      if(removePermissionNames != null)
      {
         for (int i=0; i < removePermissionNames.length; ++i)
          {
             if (i == 0)
             {
                //print the heading before printing first permission
                System.out.println(m_messages.getString("mod_depperms"));
            }// end of if
            // Each name is split into key parts and looked up in the message bundle. A missing key
            // throws MissingResourceException here, before the prompt, so nothing is saved.
            String perm[] = UserManager.getKeyParts(removePermissionNames[i]);
            String first = m_messages.getString(perm[UserManager.KEY_OBJECTID_INDEX]);
            String second = "";
            // For a "*" object name the permission part is shown, otherwise the object name, and
            // the printed form is "first.second".
            if (perm[UserManager.KEY_OBJECTNAME_INDEX].equals("*")) 
            {
                second = m_messages.getString(perm[UserManager.KEY_PERMISSION_INDEX]);
            } else {
                second = m_messages.getString(perm[UserManager.KEY_OBJECTNAME_INDEX]);
            }
            String fullPermString = first + "." + second;
            System.out.println(fullPermString);
         }// end of for
      }// end of if
      // ask for confirmation unless -FA was given
      String ansStr = "";
      // The prompt repeats until the answer is Y or N, in any case, and -FA answers Y. N, or the
      // end of the input, saves nothing and leaves the return code at 0.
      while(!(ansStr.equalsIgnoreCase("Y") ||
              ansStr.equalsIgnoreCase("N")))
      {
         if (!m_force)
         {
                 System.out.print(MessageFormat.format(m_messages.getString("prompt_user"),new Object[]{m_modUserID}));
                 ansStr = (new BufferedReader(new InputStreamReader(System.in))).readLine();
                 if (ansStr == null)
                    ansStr = "N";
         }
         else
    	 {
        	 ansStr = "Y";
    	 }
      }
      if (ansStr.equalsIgnoreCase("Y"))
      {
    	 // The modification time and login id are stamped before the single putUser call in this
    	 // method.
    	 modUser.setLastModified();
    	 modUser.setLastModUser(super.m_loginUID);
         UserManager.putUser(modUser);
         String infoMsg = MessageFormat.format(
                  m_messages.getString("edit_success"),
                 new Object[]{m_modUserID, 
                 m_baseServerURL});
         System.out.println(infoMsg);
      }
      m_logger.exiting(CLASSNAME, "modifyUser");
   }// end of modifyUser()
   
   
 /**
   * Method that parses and initializes the command-line arguments,
   * and calls UserManager to execute the request and get response
   * from TEPS Server. 
   * 
   * Reports UserException objects as text on the error stream.
   * All other exceptions are caught, logged and reported
   * as an unexpected error.
   * @param args the command line arguments which are the inputs needed
   * for running the editUser command.
   */
  private void run(String[] args) 
  {
     try 
     {
      parseArgs(args);
      initLogging(null);
      
      // m_command is edituser unless -CM gives another value. Only edituser (any case) takes the
      // user checks; every other value takes the group checks.
      if ( m_command.equalsIgnoreCase("edituser") )
      {
         validateUserArgs();
      }
      else
      {
         validateGroupArgs();
      }
      
      // Entries become KFW keys before the connection is made, so a bad entry fails without
      // contacting the server.
      if (m_noOfPermissions > 0)
      {
         parsePermissions();
      }
    
      // The order is: connect, check the login user's permission, verify the DN and the target
      // user, then edit.
      connectToTEPS(m_hostName);
      // check that the login user may edit users
      getPermissions(); 
     
      // verify the distinguished name if one was given
      if(m_modUserDname != null)
        checkDistinguishedName();
      // get the user to be modified
      checkUserValidity();
   
      // After checking the user Id for validity, modify user permissions, assigned group memberships
      // application views and navigator views 
      modifyUser(); 
   } catch (UserException ue) {
      m_logger.log(Level.SEVERE, "Exception : "+ue);
      Throwable cause = ue.getCause();
      if (cause != null) m_logger.log(Level.SEVERE, "Exception caught:", cause);
      m_logger.log(Level.SEVERE, ue.getMessage());
      // message built by the UserException
      System.err.println(" " + ue.getMessage());
      // This Explanation is taken from the messages bundle and assigned to explanation 
      // member variable of the UserException object
      String text = ue.getExplanation();
      if(text != null)
      {
         System.err.println("\n " + text);
      }
	  // This Operator Response is taken from the messages bundle and assigned to operatorResponse 
     // member variable of the UserException object
      text = ue.getOperatorResponse();
      if(text != null)
      {
      	  System.err.println("\n " + text);
      }
      // The UserException supplies the return code. IllegalArgumentException gives 6 and all other
      // exceptions give 99.
      m_returnCode = ue.getReturnCode();
   } catch (IllegalArgumentException ex) {
      m_returnCode = RC_INPUT_ERROR;
      try {
         // Logging is guarded because parseArgs can throw before initLogging has run.
         m_logger.log(Level.SEVERE, "Invalid command line input entered", ex);
      } catch (Exception fe){}
      String invalid_input =
          MessageFormat.format(m_messages.getString("invalid_input"),
                                new Object[]{m_loggingDir});
      System.err.println(invalid_input);
   } catch (Exception ex) {
      m_returnCode = RC_UNKNOWN;
      try {
         m_logger.log(Level.SEVERE, "An unexpected error has occured", ex);
      } catch (Exception fe){}
      try {    
         String unexpected_error = MessageFormat.format(
                                  m_messages.getString("unexpected_error"),
                                  new Object[]{m_loggingDir});
         System.err.println(unexpected_error);
      } catch(MissingResourceException mre) {}
   }   
}//end of run()


  /**
   * Main method for editUser.
   * @param args The command line arguments entered.
   */
  public static void main(String[] args)
  {
    // The value returned by jnimain becomes the process exit status.
    System.exit(jnimain(args));
  } 
  /**
  * Entry point used when running this command from a program.
  * It takes the same parameter array as the main method.
  * @param args a string array used for the parameters
  *<pre>
  * CH	    Candle Home directory
  * HN	    PortalServer Host Name
  * LU	    Portal Login User ID
  * LP	    Portal Login User Password
  * ID	    User ID
  * UN	    Specifies new user name
  * DN	    User Distinguished Name
  * UD     Specifies new user DESCRIPTION
  * MO     Specifies the list of groups for which the user ID should be a member
  * MS     Specifies the list of users that should belong to this user ID
  * PN     Permission Name
  * AN     Application Name
  * NV     Navigator View Name
  * CM     Command, edituser or editgroup
  * FA     Force. No user interaction required
  *</pre>  
  * @return System code 0=OK, >0 = error occurred
  */  
  public static int jnimain(String[] args)
  {
     // Errors are not Exceptions, so run's handlers pass them through. These handlers also cover
     // failures while constructing, and all of them give return code 99.
     m_returnCode = 0;
     try
     {
        editUser user = new editUser();
        user.run(args);
     
     } catch(ExceptionInInitializerError ie) {
         String unexpected_error = MessageFormat.format(
                                  m_messages.getString("unexpected_error"),
                                  new Object[]{m_loggingDir});
         try {
            m_logger.log(Level.SEVERE, "Initialization failed. There may be problem with the Jar files in the system.");
         } catch(Exception ex) {}
         System.err.println(unexpected_error);
         m_returnCode = RC_UNKNOWN;
     } catch(SecurityException ie) {
         String unexpected_error = MessageFormat.format(
                                  m_messages.getString("unexpected_error"),
                                  new Object[]{m_loggingDir});
         try {
            m_logger.log(Level.SEVERE, "Security Exception occured. There may be problem with the Jar files in the system.");
         } catch(Exception ex) {}
         System.err.println(unexpected_error);
         m_returnCode = RC_UNKNOWN;
     } catch(NoClassDefFoundError ne){  
         String unexpected_error = MessageFormat.format(
                                  m_messages.getString("unexpected_error"),
                                  new Object[]{m_loggingDir});
         System.err.println(unexpected_error);
         m_returnCode = RC_UNKNOWN;
     } catch(NoSuchMethodError me){
         String unexpected_error = MessageFormat.format(
                                  m_messages.getString("unexpected_error"),
                                  new Object[]{m_loggingDir});
         System.err.println(unexpected_error);
         m_returnCode = RC_UNKNOWN;
     }
     // m_returnCode is static, set to 0 above and assigned only on failure paths.
     return m_returnCode;
   }//end of jnimain()
}//end of editUser class

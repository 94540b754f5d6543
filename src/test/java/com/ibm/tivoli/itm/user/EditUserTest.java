/*
 * Runs editUser to change a user's or group's name, dn, description, permissions (written as
 * Label.Action=T or F), applications, navigator views and memberships. Most calls run in a JVM of
 * their own, and one test calls jnimain directly. Results are read back through held(). Refusals
 * give 6 for malformed or conflicting values, 2 for a permission a group grants or the login
 * user's own modify right, 9 for an unknown member name, and 99 for an unexpected failure.
 */
package com.ibm.tivoli.itm.user;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class EditUserTest extends ToolTestSupport
{
  @Test
  void editsUser() throws Exception
  {
    Result r = edit("", "-ID=vMBROWN", "-UN=vMary Brown", "-DN=vUID=mbrown,OU=Sales,O=DEFAULTWIMITMBASEDREALM",
      "-UD=vMoved", "-PN=vUser Administration.View=F", "-AN=vHealth Dashboard,Log Viewer", "-NV=vPhysical,logical",
      "-MO=v*audit", "-CM=vedituser", "-FA");
    assertEquals(0, r.code(), r.err());
    // Revoking User Administration.View also revokes the Modify permission that depends on it, and
    // the tool lists that permission before it saves.
    assertTrue(r.out().contains("These related permissions change with it:\nUser Administration.Modify\n"
      + "The user MBROWN was changed"), r.out());
    assertTrue(held("mbrown").contains("mbrown: name=Mary Brown; dn=UID=mbrown,OU=Sales,O=DEFAULTWIMITMBASEDREALM; "
      + "description=Moved; permissions={KFW/USER/*/MODIFY=F, KFW/USER/*/VIEW=F}; "
      + "applications=[Health Dashboard, Log Viewer]; views=[Kfw:KFW10000, Kfw:KFW10002]; member of=[*AUDIT]"),
      held("mbrown"));
    // -MO=*audit joins the stored group *AUDIT, which then lists mbrown among its members.
    assertTrue(held("*AUDIT").contains("members=[mbrown]"), held("*AUDIT"));
    // Unlike deleteUser, editUser accepts a run without -CM.
    assertEquals(0, edit("", "-ID=vjsmith", "-UD=vNo command", "-FA").code());
    assertTrue(held("jsmith").contains("description=No command"), held("jsmith"));
  }

  @Test
  void returnsEachCallsOwnCodeFromJnimain() throws Exception
  {
    String[] login = { "-CH=v" + home, "-HN=vlocalhost", "-LU=vsysadmin", "-LP=vadmin1", "-CM=vedituser", "-FA" };
    // jnimain returns the code instead of exiting. A 0 following a 6 shows that one call's failure
    // does not carry into the next call.
    assertEquals(6, editUser.jnimain(with(List.of(login), "-ID=vghost").toArray(new String[0])));
    assertEquals(0, editUser.jnimain(with(List.of(login), "-ID=vmbrown", "-UD=vAgain").toArray(new String[0])));
    assertTrue(held("mbrown").contains("description=Again"), held("mbrown"));
  }

  @Test
  void editsGroupAndItsMembers() throws Exception
  {
    Result r = edit("", "-ID=v*AUDIT", "-MS=vmbrown,JSMITH", "-PN=vFeature.Reports=T", "-CM=veditgroup", "-FA");
    assertEquals(0, r.code(), r.err());
    assertTrue(r.out().contains("The user group *AUDIT was changed"), r.out());
    assertTrue(held("*AUDIT").contains("permissions={KFW/FEATURE/REPORTS/ENABLE=T}; applications=[]; views=[]; "
      + "member of=[]; members=[mbrown, jsmith]"), held("*AUDIT"));
    assertTrue(held("jsmith").contains("member of=[*OPS, *AUDIT]"), held("jsmith"));
    assertEquals(0, edit("", "-ID=v*OPS", "-MS=v", "-CM=veditgroup", "-FA").code());
    assertTrue(held("*OPS").endsWith("members=[]"), held("*OPS"));
    assertTrue(held("jsmith").contains("member of=[*AUDIT]"), held("jsmith"));
  }

  @Test
  void listsNavigatorViews() throws Exception
  {
    // No command line runs here, so the test sets UserAndGroup's static logger, message bundle and
    // login itself before it connects in this JVM.
    UserAndGroup.initLogging(Logger.getAnonymousLogger());
    UserAndGroup.m_messages = ResourceBundle.getBundle(UserAndGroup.RESBUNDLE_EDITUSER);
    UserAndGroup.m_loginUID = "sysadmin";
    UserAndGroup.m_loginPwd = "admin1";
    new createUser().connectToTEPS("localhost");
    // The view labels come back in the order the server holds them.
    assertArrayEquals(new String[] { "Physical", "Logical", "Operations" }, createUser.getAvailableNavigatorViews());
  }

  @Test
  void refusesInvalidInheritedOrReadOnlyPermissions() throws Exception
  {
    // A permission with no value, a value other than T or F, and an unknown label each give 6.
    assertEquals(6, edit("", "-ID=vmbrown", "-PN=vUser Administration.View", "-CM=vedituser", "-FA").code());
    assertEquals(6, edit("", "-ID=vmbrown", "-PN=vUser Administration.View=Y", "-CM=vedituser", "-FA").code());
    assertEquals(6, edit("", "-ID=vmbrown", "-PN=vBilling.View=T", "-CM=vedituser", "-FA").code());
    // jsmith gets Navigator.View through a group, so revoking it on the user is refused with 2.
    Result r = edit("", "-ID=vjsmith", "-PN=vNavigator.View=F", "-CM=vedituser", "-FA");
    assertEquals(2, r.code());
    assertTrue(r.err().contains("granted through a group"), r.err());
    // sysadmin is the login user here and may not revoke its own Modify right, so the stored value
    // stays T.
    assertEquals(2, edit("", "-ID=vsysadmin", "-PN=vUser Administration.Modify=F", "-CM=vedituser", "-FA").code());
    assertTrue(held("sysadmin").contains("KFW/USER/*/MODIFY=T"));
    // Granting Delete also grants the View permission it needs, as an own permission of the user.
    assertEquals(0, edit("", "-ID=vjsmith", "-PN=vNavigator.Delete=T", "-CM=vedituser", "-FA").code());
    assertTrue(held("jsmith").contains("permissions={KFW/NAVIGATOR/*/DELETE=T, KFW/NAVIGATOR/*/VIEW=T}"));
  }

  @Test
  void checksApplications() throws Exception
  {
    assertEquals(6, edit("", "-ID=vmbrown", "-AN=vNo Such App", "-CM=vedituser", "-FA").code());
    assertEquals(6, edit("", "-ID=vjsmith", "-AN=vLog Viewer", "-CM=vedituser", "-FA").code());
    // An empty list is refused for jsmith, who belongs to *OPS, yet at the end of this test the
    // same empty list is accepted for mbrown.
    assertEquals(6, edit("", "-ID=vjsmith", "-AN=v", "-CM=vedituser", "-FA").code());
    // Names match regardless of case and of repeated spaces, and they are stored in their catalog
    // spelling.
    assertEquals(0, edit("", "-ID=vjsmith", "-AN=vevent  console,Log Viewer", "-CM=vedituser", "-FA").code());
    assertTrue(held("jsmith").contains("applications=[Event Console, Log Viewer]"), held("jsmith"));
    // <All Applications> expands to the four applications of the catalog.
    assertEquals(0, edit("", "-ID=vjsmith", "-AN=v<All Applications>", "-CM=vedituser", "-FA").code());
    assertTrue(held("jsmith").contains("applications=[Capacity Planner, Event Console, Health Dashboard, Log Viewer]"));
    assertEquals(0, edit("", "-ID=vmbrown", "-AN=v", "-CM=vedituser", "-FA").code());
    assertTrue(held("mbrown").contains("applications=[]"), held("mbrown"));
  }

  @Test
  void checksNavigatorViews() throws Exception
  {
    assertEquals(6, edit("", "-ID=vmbrown", "-NV=vPhysical,Nowhere", "-CM=vedituser", "-FA").code());
    // The views jsmith gets through a group must stay in the list. Leaving them out gives 6, and
    // jsmith's own views stay empty.
    Result r = edit("", "-ID=vjsmith", "-NV=vLogical", "-CM=vedituser", "-FA");
    assertEquals(6, r.code());
    assertTrue(r.err().contains("navigator views assigned through a group must stay"), r.err());
    assertTrue(held("jsmith").contains("views=[]"), held("jsmith"));
  }

  @Test
  void checksMembershipNames() throws Exception
  {
    // An unknown group or member name gives 9, while a group named as a member of itself, or among
    // its own members, gives 6 and leaves its members unchanged.
    assertEquals(9, edit("", "-ID=vmbrown", "-MO=v*NOPE", "-CM=vedituser", "-FA").code());
    assertEquals(9, edit("", "-ID=v*OPS", "-MS=vghost", "-CM=veditgroup", "-FA").code());
    Result r = edit("", "-ID=v*OPS", "-MO=v*ops", "-CM=veditgroup", "-FA");
    assertEquals(6, r.code());
    assertTrue(r.err().contains("The user group *OPS cannot be a member of itself"), r.err());
    assertEquals(6, edit("", "-ID=v*OPS", "-MS=vjsmith,*OPS", "-CM=veditgroup", "-FA").code());
    assertTrue(held("*OPS").endsWith("members=[jsmith]"), held("*OPS"));
  }

  @Test
  void reportsUnexpectedFailure() throws Exception
  {
    // A permission list repeated 35 times ends in a failure reported as unexpected, with code 99.
    Result r = edit("", "-CM=vedituser", "-ID=vmbrown", "-PN=v" + "Navigator.View=T,".repeat(35), "-FA");
    assertEquals(99, r.code());
    assertTrue(r.err().contains("An unexpected error occurred"), r.err());
  }

  @Test
  void savesNothingWhenAnsweredNo() throws Exception
  {
    // Answering N saves nothing, yet the tool still exits 0.
    Result r = edit("N\n", "-ID=vmbrown", "-UD=vChanged", "-CM=vedituser");
    assertEquals(0, r.code(), r.err());
    assertTrue(r.out().contains("Save the changes to the user mbrown? Enter Y or N: "), r.out());
    assertTrue(held("mbrown").contains("description=In no group"), held("mbrown"));
  }
}

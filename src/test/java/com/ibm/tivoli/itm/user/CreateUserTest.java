/*
 * Runs createUser to add users and groups, copied either from the default user or from the base
 * user or group that -BU names, and checks what the server then holds. Refusals map to exit codes:
 * 6 for a missing or malformed option or an id with no registry entry, 10 for an id already taken,
 * and 9 for an unknown base.
 */
package com.ibm.tivoli.itm.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CreateUserTest extends ToolTestSupport
{
  @Test
  void createsUserFromDefaultUser() throws Exception
  {
    Result r = create("-NI=jdoe", "-NN=Jane Doe", "-ND=New hire", "-CM=createuser");
    assertEquals(0, r.code(), r.err());
    assertTrue(r.out().contains("The user jdoe was created"), r.out());
    // The id is stored as given and also recorded as typed. The dn is the registry name that
    // matches jdoe regardless of case, which here is written UID=JDOE.
    assertTrue(held("jdoe").startsWith("jdoe (typed jdoe): "), held("jdoe"));
    assertTrue(held("jdoe").contains("name=Jane Doe; dn=UID=JDOE,O=DEFAULTWIMITMBASEDREALM; description=New hire; "
      + "permissions={KFW/NAVIGATOR/*/VIEW=T}; applications=[]; views=[Kfw:KFW10000]"), held("jdoe"));
    // The tool writes its log into the logs folder under the home that -CH gives.
    assertTrue(Files.size(home.resolve("logs/UserAndGroupCLI_0.log")) > 0);
  }

  @Test
  void createsUserFromBaseUserWithRegistryNameAsTyped() throws Exception
  {
    assertEquals(0, create("-NI=asmith", "-BU=mbrown", "-CM=createuser").code());
    // The description, permissions and application come from the base user mbrown, not from the
    // default user.
    assertTrue(held("asmith").contains("dn=UID=asmith,O=DEFAULTWIMITMBASEDREALM; description=In no group; "
      + "permissions={KFW/USER/*/MODIFY=T, KFW/USER/*/VIEW=T}; applications=[Log Viewer]"), held("asmith"));
  }

  @Test
  void createsGroupsFromDefaultUserAndBaseGroup() throws Exception
  {
    Result r = create("-NI=ops2", "-CM=creategroup");
    assertEquals(0, r.code(), r.err());
    // A group id gets a leading * in both the message and the stored id.
    assertTrue(r.out().contains("The user group *ops2 was created"), r.out());
    assertTrue(held("*ops2").contains("views=[Kfw:KFW10000]"), held("*ops2"));
    // The base group is found whatever the case, here *OPS, and the new group gets its permission,
    // application and view.
    assertEquals(0, create("-NI=ops3", "-BU=*OPS", "-CM=creategroup").code());
    assertTrue(held("*ops3").contains("permissions={KFW/NAVIGATOR/*/VIEW=T}; applications=[Event Console]; views=[Operations]"));
  }

  @Test
  void refusesInvalidOrConflictingInput() throws Exception
  {
    Result r = create("-LU=", "-NI=jdoe", "-CM=createuser");
    assertEquals(6, r.code());
    assertTrue(r.err().contains("a required option is missing"), r.err());
    // A leading underscore in a user id and a space in a group id are each refused with 6.
    assertEquals(6, create("-NI=_jdoe", "-CM=createuser").code());
    assertEquals(6, create("-NI=ops 2", "-CM=creategroup").code());
    // MBROWN clashes with the stored mbrown, so ids are compared without regard to case.
    r = create("-NI=MBROWN", "-CM=createuser");
    assertEquals(10, r.code());
    assertTrue(r.err().contains("The user MBROWN already exists"), r.err());
    // No registry name matches nobody, so no dn can be derived.
    r = create("-NI=nobody", "-CM=createuser");
    assertEquals(6, r.code());
    assertTrue(r.err().contains("UID=nobody,O=DEFAULTWIMITMBASEDREALM is not known"), r.err());
    assertEquals(9, create("-NI=jdoe", "-BU=ghost", "-CM=createuser").code());
    assertEquals(9, create("-NI=ops2", "-BU=*ghost", "-CM=creategroup").code());
    // None of the refused calls left a user behind.
    assertNull(held("nobody"));
    assertNull(held("jdoe"));
  }
}

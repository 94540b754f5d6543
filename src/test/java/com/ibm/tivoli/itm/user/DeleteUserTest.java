/*
 * Runs deleteUser either with an answer on standard input or with -FA, which runs without the
 * question, and checks what the server still holds.
 */
package com.ibm.tivoli.itm.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DeleteUserTest extends ToolTestSupport
{
  @Test
  void deletesUserAfterYes() throws Exception
  {
    // The id matches in any case, while the prompt and the result name the stored id mbrown.
    Result r = delete("Y\n", "-DI=vMBrown", "-CM=vdeleteuser");
    assertEquals(0, r.code(), r.err());
    assertTrue(r.out().contains("Delete the user mbrown? Enter Y or N: The user mbrown was deleted"), r.out());
    assertNull(held("mbrown"));
  }

  @Test
  void deletesGroupAndItsMembershipsWithForce() throws Exception
  {
    Result r = delete("", "-DI=v*OPS", "-CM=vdeletegroup", "-FA");
    assertEquals(0, r.code(), r.err());
    assertTrue(r.out().contains("The user group *OPS was deleted"), r.out());
    assertNull(held("*OPS"));
    // Deleting a group also removes it from its members' lists of groups.
    assertTrue(held("jsmith").contains("member of=[]"), held("jsmith"));
  }

  @Test
  void keepsUserWhenAnsweredNo() throws Exception
  {
    assertEquals(0, delete("N\n", "-DI=vmbrown", "-CM=vdeleteuser").code());
    assertNotNull(held("mbrown"));
  }

  @Test
  void refusesInvalidOrUnknownTarget() throws Exception
  {
    // An empty id, a group id under vdeleteuser and a user id under vdeletegroup are each refused
    // with 6.
    assertEquals(6, delete("", "-DI=v", "-CM=vdeleteuser", "-FA").code());
    assertEquals(6, delete("", "-DI=v*OPS", "-CM=vdeleteuser", "-FA").code());
    assertEquals(6, delete("", "-DI=vOPS", "-CM=vdeletegroup", "-FA").code());
    Result r = delete("", "-DI=vghost", "-CM=vdeleteuser", "-FA");
    assertEquals(6, r.code());
    assertTrue(r.err().contains("The user ghost does not exist"), r.err());
    // This call has no -CM option.
    r = delete("", "-DI=vmbrown", "-FA");
    assertEquals(6, r.code());
    assertTrue(r.err().contains("a required option is missing"), r.err());
    assertNotNull(held("mbrown"));
  }
}

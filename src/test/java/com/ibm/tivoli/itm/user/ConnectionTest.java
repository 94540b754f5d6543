/*
 * Checks the exit code each tool gives when its connection or login fails: 4 when no server
 * answers, 6 for a wrong password, 3 when the server's version line lacks COMPATIBLE=62, and 2 for
 * a login that may not change users.
 */
package com.ibm.tivoli.itm.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** The connection and login checks every tool runs before its job. */
class ConnectionTest extends ToolTestSupport
{
  @Test
  void reportsNoServerAnswering() throws Exception
  {
    // With the server stopped, nothing listens at localhost port 1920, the address the error text
    // names.
    stopServer();
    Result r = create("-NI=jdoe", "-CM=createuser");
    assertEquals(4, r.code());
    assertTrue(r.err().contains("No portal server answers at http://localhost:1920"), r.err());
  }

  @Test
  void refusesWrongPassword() throws Exception
  {
    Result r = edit("", "-LP=vwrong", "-ID=vmbrown", "-CM=vedituser", "-FA");
    assertEquals(6, r.code());
    assertTrue(r.err().contains("refused the login user id or password"), r.err());
  }

  @Test
  void refusesServerVersionWithoutCompatible62() throws Exception
  {
    stopServer();
    Path seed = Files.createTempFile("seed", ".txt");
    // The copied seed says COMPATIBLE=61 instead of 62, and the server is restarted from it.
    Files.writeString(seed, Files.readString(Paths.get(SEED)).replace("COMPATIBLE=62", "COMPATIBLE=61"));
    startServer(seed.toString());
    assertEquals(3, delete("", "-DI=vmbrown", "-CM=vdeleteuser", "-FA").code());
  }

  @Test
  void refusesLoginWithoutModifyPermission() throws Exception
  {
    // createUser takes its values without the leading v that deleteUser and editUser get. The
    // viewer login is accepted but may not change users, so each tool exits 2 and mbrown is still
    // held afterwards.
    assertEquals(2, create("-LU=viewer", "-LP=view1", "-NI=jdoe", "-CM=createuser").code());
    assertEquals(2, delete("", "-LU=vviewer", "-LP=vview1", "-DI=vmbrown", "-CM=vdeleteuser", "-FA").code());
    assertEquals(2, edit("", "-LU=vviewer", "-LP=vview1", "-ID=vmbrown", "-UD=vx", "-CM=vedituser", "-FA").code());
    assertNotNull(held("mbrown"));
  }
}

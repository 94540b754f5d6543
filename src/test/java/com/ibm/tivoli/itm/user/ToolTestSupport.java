/*
 * Gives each test a fresh temporary home with a logs folder, plus a portal server process loaded
 * from the seed that listens on port 1920, and stops that process after the test. The helpers run
 * createUser, deleteUser or editUser as separate java processes with the sysadmin login placed
 * before the test's own options. They feed standard input and collect the exit code, stdout and
 * stderr. held() reads back what the server stores. The server process and the home are static,
 * shared by all helpers and replaced for every test.
 */
package com.ibm.tivoli.itm.user;

import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.util.AffinityHelper;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.util.Affinity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Starts a stand-in portal server from the seed for each test and runs the tools in JVMs of their own. */
abstract class ToolTestSupport
{
  static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
  /**
   * This is a relative path, like target/classes below, so the tests must run from the project
   * root.
   */
  static final String SEED = "stubs/portal-seed.txt";
  static Process server;
  static Path home;

  record Result(int code, String out, String err) {}

  @BeforeEach
  void startSeededServer() throws Exception
  {
    // The logs folder is created inside a new temporary directory, and getParent gives that
    // directory back as the home.
    home = Files.createDirectories(Files.createTempDirectory("home").resolve("logs")).getParent();
    startServer(SEED);
  }

  @AfterEach
  void stopServer() throws Exception
  {
    // The null check lets a test stop the server itself, after which the @AfterEach call does
    // nothing.
    if (server != null) {
      server.destroy();
      server.waitFor();
      server = null;
    }
  }

  static void startServer(String seed) throws Exception
  {
    Path log = Files.createTempFile("standin", ".log");
    server = new ProcessBuilder(JAVA, "-cp", "target/classes", "candle.fw.model.StandInPortalServer", seed)
      .redirectErrorStream(true).redirectOutput(log.toFile()).start();
    // Polls every 100 ms, up to 100 times (about 10 seconds), until the server's output contains
    // "listening".
    for (int i = 0; i < 100 && !Files.readString(log).contains("listening"); i++) {
      Thread.sleep(100);
    }
    assertTrue(Files.readString(log).contains("listening"), Files.readString(log));
    // held() talks to the server from this JVM through UserManager, so the server address and the
    // application map are set here as well.
    CNPGlobalAppContext.putProperty("cnp.http.url.DataBus", "http://localhost:1920/");
    Affinity.loadApplicationMap(AffinityHelper.createAffinityDataDict(), AffinityHelper.createAffinityMapDict(),
      AffinityHelper.createAffinitySymbolDict());
  }

  static Result run(String tool, String input, List<String> options) throws Exception
  {
    // Limiting the JIT to its first tier shortens the start-up of these short-lived processes.
    List<String> command = new ArrayList<>(List.of(JAVA, "-XX:TieredStopAtLevel=1", "-cp", "target/classes",
      "com.ibm.tivoli.itm.user." + tool));
    command.addAll(options);
    Process process = new ProcessBuilder(command).start();
    // Closing standard input after the answer lets a tool that reads one more answer see end of
    // stream; with -FA the input is empty.
    process.getOutputStream().write(input.getBytes());
    process.getOutputStream().close();
    String out = new String(process.getInputStream().readAllBytes());
    return new Result(process.waitFor(), out, new String(process.getErrorStream().readAllBytes()));
  }

  /** createUser as sysadmin; later options override the login. */
  static Result create(String... options) throws Exception
  {
    return run("createUser", "", with(List.of("-CH=" + home, "-HN=localhost", "-LU=sysadmin", "-LP=admin1"), options));
  }

  static Result delete(String input, String... options) throws Exception
  {
    // Values for deleteUser and editUser carry a leading v, unlike those given to createUser.
    return run("deleteUser", input, with(List.of("-CH=v" + home, "-HN=vlocalhost", "-LU=vsysadmin", "-LP=vadmin1"), options));
  }

  static Result edit(String input, String... options) throws Exception
  {
    return run("editUser", input, with(List.of("-CH=v" + home, "-HN=vlocalhost", "-LU=vsysadmin", "-LP=vadmin1"), options));
  }

  static List<String> with(List<String> login, String... options)
  {
    List<String> all = new ArrayList<>(login);
    all.addAll(List.of(options));
    return all;
  }

  /** What the server now holds for the id, or null. */
  static String held(String userId) throws Exception
  {
    // Returns the server's current copy, or null when no such id is held.
    User user = UserManager.getUser(userId, true);
    return user == null ? null : user.toString();
  }
}

/*
 * Stand-in for the portal client library's request, which can't be had here: it asks the
 * stand-in portal server for the result of its request type (TOPOLOGY: the navigator views). Not
 * the maker's code.
 */
package candle.fw.model;

import candle.fw.util.CNPGlobalAppContext;

public class PBasedRequest
{
  private final String type;

  private Object result;

  PBasedRequest(String type)
  {
    this.type = type;
  }

  /** The stand-in server needs no constraints. */
  public void putConstraint(String name, String value)
  {
  }

  public void execute() throws Exception
  {
    result = CNPGlobalAppContext.call(type);
  }

  public Object getResult()
  {
    return result;
  }
}

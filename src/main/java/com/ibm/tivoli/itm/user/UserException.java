package com.ibm.tivoli.itm.user;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * A failure the tools report to the operator: the message of a bundle key formatted with its
 * arguments, the texts of the key's "_EXP" (explanation) and "_OPR" (operator response) entries
 * where the bundle has them, and the return code the tool exits with.
 */
public class UserException
  extends Exception
{
  private static final long serialVersionUID = 0L;

  private String explanation = null;

  private String operatorResponse = null;

  private int returnCode = 0;

  public UserException()
  {
  }

  public UserException(ResourceBundle messages, String key, Object[] args, int returnCode)
  {
    super(MessageFormat.format(messages.getString(key), args));
    explanation = text(messages, key + "_EXP");
    operatorResponse = text(messages, key + "_OPR");
    this.returnCode = returnCode;
  }

  private static String text(ResourceBundle messages, String key)
  {
    return messages.containsKey(key) ? messages.getString(key) : null;
  }

  public String getExplanation()
  {
    return explanation;
  }

  public String getOperatorResponse()
  {
    return operatorResponse;
  }

  public int getReturnCode()
  {
    return returnCode;
  }
}

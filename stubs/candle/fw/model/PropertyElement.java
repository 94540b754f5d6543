/*
 * Stand-in for the portal client library's named value, which can't be had here. Not the maker's
 * code.
 */
package candle.fw.model;

import java.io.Serializable;

public class PropertyElement
  implements Serializable
{
  private static final long serialVersionUID = 0L;

  private final String name;

  private final Object value;

  PropertyElement(String name, Object value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName()
  {
    return name;
  }

  public Object getValue()
  {
    return value;
  }
}

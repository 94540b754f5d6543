/*
 * Stand-in for the portal client library's property set, which can't be had here: the stand-in
 * portal server describes each navigator view as one, with its label under "-1022". Not the
 * maker's code.
 */
package candle.fw.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class PropertySet
  implements Serializable
{
  private static final long serialVersionUID = 0L;

  private final Vector<PropertyElement> elements = new Vector<>();

  PropertySet(PropertyElement... elements)
  {
    this.elements.addAll(Arrays.asList(elements));
  }

  public int size()
  {
    return elements.size();
  }

  public Enumeration propertyElements()
  {
    return elements.elements();
  }

  /** The values it holds, as the stand-in server prints them. */
  @Override
  public String toString()
  {
    StringBuilder text = new StringBuilder();
    for (PropertyElement element : elements) {
      text.append(text.length() > 0 ? " " : "").append(element.getValue());
    }
    return text.toString();
  }
}

/*
 * Stand-in for the JGL collection library's Array, which no registry serves: a java.util.Vector
 * with the one member the tools call that Vector lacks. Not the library itself.
 */
package com.objectspace.jgl;

import java.util.Vector;

public class Array
  extends Vector<Object>
  implements Sequence
{
  private static final long serialVersionUID = 0L;

  public Object at(int index)
  {
    return get(index);
  }
}

/*
 * Stand-in for the JGL collection library's Sequence, which no registry serves: only the members
 * the tools call. Not the library itself.
 */
package com.objectspace.jgl;

import java.util.Enumeration;

public interface Sequence
{
  int size();

  Enumeration elements();
}

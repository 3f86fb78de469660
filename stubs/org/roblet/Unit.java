package org.roblet;

/**
 * Plain stand-in of the host library: the marker interface of units.
 */
public interface Unit
{
} /* Unit */

package org.roblet;

/**
 * Plain stand-in of the host library: its product line.
 */
public interface Version
{
	/** Product line of the stand-in. */
	String mfs_strProduct = "Module server stand-in";

} /* Version */

package ixleNia.genGate.unit;

import org.roblet.Unit;

/**
 * Unit that reports the version of genGate.
 */
public interface Version
	extends Unit
{
	/** Version number parts. */
	int getMajor();
	int getMinor();
	int getPatch();

} /* Version */

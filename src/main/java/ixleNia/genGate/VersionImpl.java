package ixleNia.genGate;

import ixleNia.genGate.unit.Version;

/**
 * Implementor of <b>Version</b> standard <b>Unit</b>.
 */
public class VersionImpl
	implements Version
{
	/**
	 * Together these report version 1.3.0 through the Version unit getters.
	 */
	static final int mfs_iMajor = 1;
	static final int mfs_iMinor = 3;
	static final int mfs_iPatch = 0;
	
	/** Version number parts. */
	public int getMajor() { return mfs_iMajor; }
	public int getMinor() { return mfs_iMinor; }
	public int getPatch() { return mfs_iPatch; }

} /* VersionImpl */

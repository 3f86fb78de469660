package ixleNia.genGate;

import java.util.logging.Level;

/**
 * Logger of genGate; writes to the module server's log.
 */
public class Logger
{
	/** True where the log takes version lines (INFO). */
	public final boolean version;

	/** True where the log takes module lines (FINE). */
	public final boolean module;

	/** The server's log. */
	private final java.util.logging.Logger m_rLog;

	/** @param rLog	the log from <b>Supervisor.getLog()</b>. */
	public Logger(java.util.logging.Logger rLog)
	{
		m_rLog = rLog;
		version = rLog.isLoggable(Level.INFO);
		module = rLog.isLoggable(Level.FINE);
	}

	/** Writes a version line of rSource. */
	public void version(Object rSource, String str)
	{
		m_rLog.info(rSource.getClass().getName()+": "+str);
	}

	/** Writes a module line of rSource. */
	public void module(Object rSource, String str)
	{
		m_rLog.fine(rSource.getClass().getName()+": "+str);
	}

} /* Logger */

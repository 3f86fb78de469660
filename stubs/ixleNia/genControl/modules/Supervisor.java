package ixleNia.genControl.modules;

/**
 * Plain stand-in of the module server's Supervisor.
 */
public interface Supervisor
{
	/** The server's log. */
	java.util.logging.Logger getLog();

} /* Supervisor */

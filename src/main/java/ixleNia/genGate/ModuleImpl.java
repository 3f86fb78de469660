package ixleNia.genGate;

import ixleNia.genControl.modules.Module;
import ixleNia.genControl.modules.Registry;
import ixleNia.genControl.modules.Slot;
import ixleNia.genControl.modules.Supervisor;
import ixleNia.genControl.modules.Use;

import org.roblet.Unit;
import org.roblet.Version;

/**
 * Main class and implementor of application module of genGate.
 * 
 * <p>
 * Diese Klasse benoetigt folgende 2 Kommandozeilen-Parameter:
 * 
 * <pre>
 * -D ixleNia.genGate.port=4711
 * -D ixleNia.genGate.target=gateway.example:1235
 * </pre>
 * 
 * Die Werte dieser 2 Properties werden in der modul-Methode
 * <b>moduleInit</b> geparst und intern in geeigneter
 * Form benutzt. Fehler duch falsche Werte dieser Kommandozeilen-
 * Parameter fuehren zu einer <b>Exception</b>.
 * </p>
 */
public class ModuleImpl
	implements Module
{
	/** Logger (check its flags before use it). */
	private Logger m_rLogger;

	/** ProtocolGroup (my server). */
	private ProtocolGroup m_rProtocolGroup;

	/** I list version on standard console and on the logger. */
	private static final void outOrigin(ModuleImpl rSelf)
	{
		String sProduct = Version.mfs_strProduct;
		String sCopyRight = "Copyright (C) 2001-2010  vendor.example, Example Author";
		String sWebSite = "http://vendor.example";
		String sModule = "Vertreter-Modul";
		
		System.out.println("\n"+sProduct+"\n"+sCopyRight+"\n"+sWebSite+"\n"+sModule+"\n");
		System.out.flush();
		
		// main passes null because no framework logger exists there, so only the console gets the
		// banner.
		if (rSelf == null)
		{
			return;
		}
		if (rSelf.m_rLogger.version)
		{
			rSelf.m_rLogger.version(rSelf,sProduct);
			rSelf.m_rLogger.version(rSelf,sCopyRight);
			rSelf.m_rLogger.version(rSelf,sWebSite);
			rSelf.m_rLogger.version(rSelf,sModule);
		}
	}

	/** Java 'main()' (invokes only 'outOrigin()'). */
	public static void main(String[] args)
	{
		// Prints only the banner; no module is initialised and no server is started.
		outOrigin(null);
	}

	/**
	 * Module init.
 	 * 
	 * @param rSupervisor	 (Framework) callback features, loaded modules, etc.
	 * @param rUse			(Framework) specific module usage related informations.
	 *
	 * @exception Exception, if anything unexpected happened. 
	 */
	public void moduleInit(Supervisor rSupervisor, Use rUse)
		throws Exception
	{
		// The logger must exist before outOrigin(this), which reads m_rLogger whenever it gets a
		// non-null module.
		m_rLogger = new Logger(rSupervisor.getLog());
		outOrigin(this);
		if (m_rLogger.module)
		{
			m_rLogger.module(this,"moduleInit() - begin");
		}
					
		// my port number to listen on for clients.
		final String PROPNAME_PORT = "ixleNia.genGate.port";
		String strPort = System.getProperty(PROPNAME_PORT);
		if (strPort == null)
		{
			throw new Exception("Missing property '"+PROPNAME_PORT+"'");
		}
		int iPort;
		try
		{
			iPort = Integer.parseInt(strPort);
			// The accepted range is 1..65535. Out-of-range values are thrown as
			// NumberFormatException so the same catch wraps them with the property name.
			if (iPort <= 0)
			{
				throw new NumberFormatException(strPort);
			}
			if (iPort > 65535)
			{
				throw new NumberFormatException(strPort);
			}
		} 
		catch (NumberFormatException rE)
		{
			throw 
				new Exception("Invalid integer value in property '"+PROPNAME_PORT+"'",rE);
		}
				
		// target server as "name:port".
		final String PROPNAME_TARGET = "ixleNia.genGate.target";
		String strTarget = System.getProperty(PROPNAME_TARGET);
		if (strTarget == null)
		{
			throw new Exception("Missing property '"+PROPNAME_TARGET+"'");
		}
		// The split is at the first colon, so everything after it must be the port number. For
		// example, "gw:1235" gives the name "gw" and the port 1235.
		int iColonPos = strTarget.indexOf(':');
		if (iColonPos == -1)
		{
			throw new Exception(
				"Colon is missing in property '"+PROPNAME_TARGET+"'");
		}
		// The port is checked before the name. "host:" fails on the empty port text, and ":1235"
		// fails on the empty name.
		String strServerPort = strTarget.substring(iColonPos+1);
		int iServerPort;
		try
		{
			iServerPort = Integer.parseInt(strServerPort);
			if (iServerPort <= 0)
			{
				throw new NumberFormatException(strServerPort);
			}
			if (iServerPort > 65535)
			{
				throw new NumberFormatException(strServerPort);
			}
		} 
		catch (NumberFormatException rE)
		{
			throw 
				new Exception("Port is not a valid integer in property '"+PROPNAME_TARGET+"'",rE);
		}
		String strServerName = strTarget.substring(0,iColonPos);
		if (strServerName.length() == 0)
		{
			throw new Exception("Invalid empty server name in property '"+PROPNAME_TARGET+"'");
		}
				
		// start my server component with parameter's settings above.
		m_rProtocolGroup = new ProtocolGroup(
			Thread.currentThread().getThreadGroup(),
			"server",
			Thread.NORM_PRIORITY,
			m_rLogger,
			iPort,
			strServerName,
			iServerPort);
				
		if (m_rLogger.module)
		{
			m_rLogger.module(this,"moduleInit() - end");
		}
	}
		
	/**
	 * Module done; shuts down the protocol group.
	 */
	public void moduleDone()
	{
		if (m_rLogger.module)
		{
			m_rLogger.module(this,"moduleDone() - begin");
		}

		// Requires a completed moduleInit, because m_rProtocolGroup stays null if init threw.
		m_rProtocolGroup._ProtocolGroup();
		
		if (m_rLogger.module)
		{
			m_rLogger.module(this,"moduleDone() - end");
		}
	}

	/**
	 * Get a Unit instance.
	 * 
	 * @param rClass		the Class object of the Unit in question.
	 * @param rUse			(Framework) specific module usage related informations.
	 * @param rSlot			Slot object contains some or all information passed
	 *                   	at <b>Roblet.getUnit(...)</b> call.
	 *
  	 *	@return a <b>VersionImpl</b> for the Version unit; otherwise null.
	 */
	public Unit getUnit4Slot(Class rClass, Use rUse, Slot rSlot) 
	{
	    if (m_rLogger.module)
	    {
			m_rLogger.module(this,"getUnit4Slot for "+rClass.getName());
	    }
		
	    // The match is by Class identity, so only this exact Class object gets a unit.
	    if (rClass == ixleNia.genGate.unit.Version.class)
	    {
	        // Each call hands out a new instance.
	        return new VersionImpl();
	    }
	    else
	    {
	        return null;
	    }
	}
	
	/**
	 * Unbind slot from module implementation.
	 * 
	 * @param rUnit				the unit has been returned at 'getUnit4Slot'
  	 *	@return true for a VersionImpl; otherwise false.
	 */
	public boolean resetUnit4Slot(Unit rUnit) 
	{
	    if (m_rLogger.module)
	    {
			m_rLogger.module(this,"resetUnit4Slot");
	    }
		
	    // Only VersionImpl instances come from getUnit4Slot, so only they are acknowledged.
	    if (rUnit instanceof VersionImpl)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }
	}

	/**
	 * Get a Unit instance (not supported).
	 * 
	 * @param rClass			the Class object of the Unit in question.
	 * 
  	 *	@return no instance of <b>org.roblet.Unit</b>; allways null.
	 */
	public Unit getUnit(Class rClass) 
	{
		return null;
	}
	
	/**
	 * Return <b>Registry</b> instance (not supported).
	 */
	public Registry getRegistry() 
	{
		return null;
	}
			
} /* ModuleImpl */

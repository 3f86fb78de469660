package ixleNia.genControl.modules;

import ixleNia.genGate.unit.Version;

/**
 * Plain stand-in of the module server: runs the module named by the first argument until
 * standard input ends or a line is typed.
 */
public class Server
{
	public static void main(String[] astrArgs)
		throws Exception
	{
		Module rModule = (Module)Class.forName(astrArgs[0]).getDeclaredConstructor().newInstance();
		java.util.logging.Logger rLog = java.util.logging.Logger.getLogger("server");
		try
		{
			rModule.moduleInit(() -> rLog, null);
		}
		catch (Exception rE)
		{
			System.err.println(rE.getMessage()+(rE.getCause() == null ? "" : ": "+rE.getCause()));
			System.exit(1);
		}
		// as a roblet would: get the Version unit, report it, hand it back.
		Version rVersion = (Version)rModule.getUnit4Slot(Version.class,null,null);
		System.out.println("Version "+rVersion.getMajor()+"."+rVersion.getMinor()+"."+rVersion.getPatch());
		rModule.resetUnit4Slot(rVersion);
		System.in.read();
		rModule.moduleDone();
	}

} /* Server */

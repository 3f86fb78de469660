package ixleNia.genControl.modules;

import org.roblet.Unit;

/**
 * Plain stand-in of the module server's Module: what a module implements.
 */
public interface Module
{
	void moduleInit(Supervisor rSupervisor, Use rUse) throws Exception;

	void moduleDone();

	Unit getUnit4Slot(Class rClass, Use rUse, Slot rSlot);

	boolean resetUnit4Slot(Unit rUnit);

	Unit getUnit(Class rClass);

	Registry getRegistry();

} /* Module */

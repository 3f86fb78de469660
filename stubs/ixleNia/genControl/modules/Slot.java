package ixleNia.genControl.modules;

/**
 * Plain stand-in of the module server's Slot (nothing calls a member of it).
 */
public interface Slot
{
} /* Slot */

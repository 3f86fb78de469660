package ixleNia.genControl.modules;

/**
 * Plain stand-in of the module server's Use (nothing calls a member of it).
 */
public interface Use
{
} /* Use */

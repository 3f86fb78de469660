package ixleNia.genControl.modules;

/**
 * Plain stand-in of the module server's Registry (nothing calls a member of it).
 */
public interface Registry
{
} /* Registry */

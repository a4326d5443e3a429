package com.solrovex.minecraftmods.util;

/**
 * An ad network's manager. The screens declare fields of this type but call nothing on it.
 */
public interface IAdManager {
}

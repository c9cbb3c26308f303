package com.garsavan.spc_project.utils;

/**
 * The same network check as Ctlib.Utils.DyNetUtils, under the name this package's callers use.
 */
public class DyNetUtils extends com.garsavan.spc_project.Ctlib.Utils.DyNetUtils {
}

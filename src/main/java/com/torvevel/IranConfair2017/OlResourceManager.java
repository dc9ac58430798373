/*
 * Subclass of CustomResourceManager with no members of its own; ManagerList calls its inherited
 * Getw.
 */
package com.torvevel.IranConfair2017;

import com.torvevel.Bases.util.CustomResourceManager;

public class OlResourceManager extends CustomResourceManager {
}

/*
 * Declares a public class with no fields or methods, so it holds no settings.
 */
package com.solrifen.jhdx.common;

public class FusionConfig {
	
}

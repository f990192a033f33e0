/*
 * Replacement written for this app: the AstroLib astronomy library is not served by any registry.
 * Thrown when a Lunar value is asked for before calcFundamentals.
 */
package com.mhuss.AstroLib;

public class NoInitException extends Exception {
}

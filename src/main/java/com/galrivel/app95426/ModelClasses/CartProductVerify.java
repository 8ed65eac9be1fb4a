package com.galrivel.app95426.ModelClasses;

/**
 * Held by CartReplacementActivity; no caller reads a member.
 */
public class CartProductVerify {
}

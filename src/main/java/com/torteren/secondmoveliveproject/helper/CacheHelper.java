package com.torteren.secondmoveliveproject.helper;

/**
 * Held by the main screens; it keeps no state of its own.
 */
public class CacheHelper {
}

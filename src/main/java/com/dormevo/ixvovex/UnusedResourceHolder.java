/*
 * Declares a final class with no fields or methods of its own.
 */
package com.dormevo.ixvovex;

public final class UnusedResourceHolder
{
}

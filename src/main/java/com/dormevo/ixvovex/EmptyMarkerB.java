/*
 * Empty final class with no members, so it holds no state or behaviour.
 */
package com.dormevo.ixvovex;

public final class EmptyMarkerB {
}

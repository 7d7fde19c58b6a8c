/*
 * Types four-argument functions but declares no invoke, only the Function supertype.
 */
package app.util

internal interface QuadFunction<in P1, in P2, in P3, in P4, out R> : Function<R>

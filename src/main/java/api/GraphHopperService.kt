package api

/**
 * Retrofit service of an earlier snapping provider; its router makes no calls through it.
 */
interface GraphHopperService

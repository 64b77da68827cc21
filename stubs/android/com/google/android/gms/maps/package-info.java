/*
 * Stand-ins for the classes of the same names in com.google.android.gms:play-services-maps. The
 * served library never calls getMapAsync back on this machine (it needs Google Play services and a
 * map renderer), so the map screen could never show its markers. These stand-ins keep just the
 * members SunbedMapActivity uses and record the markers and the camera target it gives them;
 * settings are taken and ignored, and nothing is drawn.
 */
package com.google.android.gms.maps;

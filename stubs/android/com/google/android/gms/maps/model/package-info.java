/*
 * Stand-ins for the classes of the same names in com.google.android.gms:play-services-maps; see
 * the package com.google.android.gms.maps.
 */
package com.google.android.gms.maps.model;

package com.gallenex.mymohid;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoding service, which Robolectric does not answer synchronously: every place name and
 * every location is found in Chicago, where the demo masjid is.
 */
@Implements(Geocoder.class)
public class ChicagoGeocoder {
    /**
     * Always one Chicago address at fixed coordinates, whatever the name; maxResults is ignored.
     */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return Collections.singletonList(chicago(41.8781, -87.6298));
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // The reverse lookup keeps the given coordinates and names the locality Chicago.
        return Collections.singletonList(chicago(latitude, longitude));
    }

    private static Address chicago(double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setLocality("Chicago");
        return address;
    }
}

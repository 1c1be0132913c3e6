// Stand-in for the Baidu SDK's place data: entries of /stubdata/places.json shared by the location, search and panorama stand-ins.
package com.baidu;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StubPlaces {
    public String uid, name, address, city, pid;
    public double lat, lng;
    public boolean world;

    public static final List<StubPlaces> ALL = load();

    private static List<StubPlaces> load() {
        try (InputStream in = StubPlaces.class.getResourceAsStream("/stubdata/places.json")) {
            if (in == null) return new ArrayList<>();
            StubPlaces[] a = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), StubPlaces[].class);
            return a == null ? new ArrayList<>() : Arrays.asList(a);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Nearest entry within maxMetres (only entries with a pid when withPid), or null. */
    public static StubPlaces nearest(double lat, double lng, double maxMetres, boolean withPid) {
        StubPlaces best = null;
        double bestD = maxMetres;
        LatLng p = new LatLng(lat, lng);
        for (StubPlaces s : ALL) {
            if (withPid && (s.pid == null || s.pid.isEmpty())) continue;
            double d = DistanceUtil.getDistance(p, new LatLng(s.lat, s.lng));
            if (d <= bestD) { bestD = d; best = s; }
        }
        return best;
    }
}

/*
 * Pairs a masjid's name with its info string; toString returns the name, so any adapter that
 * displays items through toString shows it.
 */
package com.gallenex.mymohid;

public class MasjidInfo {
    private String masjidInfo;
    private String name;

    public MasjidInfo(String masjidInfo, String name) {
        this.masjidInfo = masjidInfo;
        this.name = name;
    }

    public String getMasjidInfo() {
        return masjidInfo;
    }

    @Override
    public String toString() {
        return name;
    }
}

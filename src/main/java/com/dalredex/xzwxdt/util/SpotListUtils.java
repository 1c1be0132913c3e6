package com.dalredex.xzwxdt.util;

import com.dalredex.wang.common.vo.ScenicSpot;

import java.util.Collections;
import java.util.List;

public class SpotListUtils {

    /**
     * Free spots first, VIP ones after; the order inside each group is kept.
     */
    public static void sortSpots(List<ScenicSpot> spots) {
        if (spots != null) {
            Collections.sort(spots, (a, b) -> Boolean.compare(a.isVip(), b.isVip()));
        }
    }
}

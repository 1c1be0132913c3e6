package com.dalredex.xzwxdt.util;

import com.dalredex.wang.common.vo.ScenicSpot;

import java.util.Comparator;
import java.util.List;

public class SpotListUtils {

    /**
     * Free spots first, VIP ones after; the order inside each group is kept.
     */
    public static void sortSpots(List<ScenicSpot> spots) {
        if (spots != null) {
            spots.sort(Comparator.comparing(ScenicSpot::isVip));
        }
    }
}

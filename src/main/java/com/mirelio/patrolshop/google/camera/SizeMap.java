/*
 * Groups sizes by AspectRatio.of(width, height) in a HashMap whose buckets are TreeSets ordered by
 * Size.compareTo. In each bucket, first() is therefore the smallest area and last() the largest.
 */
package com.mirelio.patrolshop.google.camera;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Camera sizes grouped by aspect ratio, each group sorted from the smallest to the largest area.
 */
class SizeMap {

    private final Map<AspectRatio, SortedSet<Size>> mRatios = new HashMap<>();

    /** Returns false when the size was already there. */
    public boolean add(Size size) {
        AspectRatio ratio = AspectRatio.of(size.getWidth(), size.getHeight());
        SortedSet<Size> sizes = mRatios.get(ratio);
        if (sizes == null) {
            sizes = new TreeSet<>();
            mRatios.put(ratio, sizes);
        }
        // The TreeSet judges duplicates by compareTo, so a size whose area equals one already in
        // the bucket returns false and is not stored.
        return sizes.add(size);
    }

    public boolean isEmpty() {
        return mRatios.isEmpty();
    }

    void clear() {
        mRatios.clear();
    }

    Set<AspectRatio> ratios() {
        // This is the live key set, so clear() or add() changes what a caller is iterating.
        return mRatios.keySet();
    }

    SortedSet<Size> sizes(AspectRatio ratio) {
        // Returns null for a ratio that was never added. Otherwise it returns the live bucket, not
        // a copy.
        return mRatios.get(ratio);
    }
}

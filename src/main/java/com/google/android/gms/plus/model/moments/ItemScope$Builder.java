/*
 * Keeps item ids in a hash set, so duplicates collapse.
 */
package com.google.android.gms.plus.model.moments;

import java.util.HashSet;
import java.util.Set;

public class ItemScope$Builder {
    private final Set<Integer> itemIds = new HashSet<>();
}

/*
 * A node in an undirected neighbour graph: each province carries a name and an abbreviation, and
 * addNeighbor keeps both ends of every link in step.
 */
package region;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class Province {
    private final Set<Province> neighbors = new HashSet<>(10);
    public final String name;
    public final String abbreviation;

    public Province(String name, String abbreviation) {
        this.name = name;
        this.abbreviation = abbreviation;
    }

    /**
     * Returns a copy, so changes made by callers never reach the stored set.
     */
    public Set<Province> getNeighbors() {
        return new HashSet<>(neighbors);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(abbreviation);
    }

    // Links both provinces to each other as neighbours.
    public Province addNeighbor(Province neighbor) {
        // The contains check ends the mutual recursion: a.addNeighbor(b) adds b and calls
        // b.addNeighbor(a), which adds a and calls a.addNeighbor(b), which finds b and stops.
        // equals is not overridden, so membership is by object identity.
        if (!neighbors.contains(neighbor)) {
            neighbors.add(neighbor);
            neighbor.addNeighbor(this);
        }
        return this;
    }
}

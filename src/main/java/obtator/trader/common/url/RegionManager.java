package obtator.trader.common.url;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions the login window offers and the one selected.
 */
public class RegionManager {
    private static final RegionManager INSTANCE = new RegionManager();

    public static RegionManager getInstance() {
        return INSTANCE;
    }

    public List<Region> getRegions() {
        // A fresh list each call, so callers may change it without touching MAIN_REGIONS.
        return new ArrayList<>(Region.MAIN_REGIONS);
    }

    public Region getSelectedRegion() {
        // The selection lives in RegionUrlResolver; this class keeps no state of its own.
        return RegionUrlResolver.getInstance().getRegion();
    }

    public void select(Region region) {
        RegionUrlResolver.getInstance().setRegion(region);
    }

    /** A choice is offered only when there is more than one region. */
    public boolean isRegionSelectable() {
        return Region.MAIN_REGIONS.size() > 1;
    }
}

// Stand-in for AndroidAutoSize's me.jessyan.autosize.AutoSizeConfig (screen adaptation library, not served here).
// It keeps the settings the app makes; the host's own density is left as it is.
package me.jessyan.autosize;

import me.jessyan.autosize.unit.UnitsManager;

public final class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final UnitsManager unitsManager = new UnitsManager();
    private boolean excludeFontScale;
    private boolean vertical;
    private boolean baseOnWidth = true;

    private AutoSizeConfig() {
    }

    /**
     * Unlike AndroidAutoSize, no init with the Application comes first, and no design size is read
     * from the manifest.
     */
    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    public AutoSizeConfig setVertical(boolean vertical) {
        this.vertical = vertical;
        return this;
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }
}

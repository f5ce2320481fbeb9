/*
 * Holds one process-wide MapConfig whose style id is fixed at DEFAULT_STYLE_ID. getInstance and
 * getMapConfig always return the same objects, and the config has no setter, so the style id
 * cannot change at run time.
 */
package com.cytavel.mapbundle;

/**
 * 地图样式配置：地图页使用的自定义样式 id
 */
public class MapStyleManager {
    /** 应用内置的自定义地图样式 */
    public static final String DEFAULT_STYLE_ID = "rover_map_style";
    private static final MapStyleManager INSTANCE = new MapStyleManager();
    private final MapConfig mapConfig = new MapConfig(DEFAULT_STYLE_ID);

    public static MapStyleManager getInstance() {
        return INSTANCE;
    }

    public MapConfig getMapConfig() {
        return mapConfig;
    }

    public static class MapConfig {
        private final String styleId;

        public MapConfig(String styleId) {
            this.styleId = styleId;
        }

        public String getStyleId() {
            return styleId;
        }
    }
}

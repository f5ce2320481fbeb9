package com.cytavel.ui.model.entity;

/** The UI kit's fonts and the asset file of each. */
public enum TypefacesType {
    DIN_ALTERNATE("fonts/DINAlternate-Bold.ttf");

    private final String assetPath;

    TypefacesType(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getAssetPath() {
        return assetPath;
    }
}

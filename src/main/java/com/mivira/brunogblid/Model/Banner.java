package com.mivira.brunogblid.Model;

import org.json.JSONObject;

/**
 * A banner offer: the image to show and the address opened when it is tapped.
 */
public class Banner {

    private String urlResource;
    private String urlTargetOnClick;

    /**
     * A missing or null key leaves its URL null, so the image is not loaded or the banner is not
     * clickable.
     */
    public Banner(JSONObject jsonObject) {
        urlResource = jsonObject.isNull("urlResource") ? null : jsonObject.optString("urlResource");
        urlTargetOnClick = jsonObject.isNull("urlTargetOnClick") ? null : jsonObject.optString("urlTargetOnClick");
    }

    public String getUrlResource() {
        return urlResource;
    }

    public String getUrlTargetOnClick() {
        return urlTargetOnClick;
    }
}

// Stand-in for KS's AdTemplate (com.kwad.sdk): the JSON text the SDK keeps of one ad.
package com.kwad.sdk.core.response.model;

public final class AdTemplate {
    public String mOriginJString;

    public AdTemplate(String json) {
        mOriginJString = json;
    }
}

// Stand-in for KS's AdResultData (com.kwad.sdk): the templates of one load.
package com.kwad.sdk.core.response.model;

import java.util.ArrayList;
import java.util.List;

public final class AdResultData {
    public List<AdTemplate> adTemplateList = new ArrayList<>();
}

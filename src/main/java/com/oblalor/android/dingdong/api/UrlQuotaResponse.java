/*
 * Reads refresh quota details from the "data" object into a ServiceEntry, reusing its generic
 * fields for the url, remaining count and refresh type.
 */
package com.oblalor.android.dingdong.api;

import com.oblalor.android.dingdong.model.ServiceEntry;

import org.json.JSONException;

public final class UrlQuotaResponse extends JsonListResponse<ServiceEntry> {
    public UrlQuotaResponse(String rawText) throws JSONException {
        super(rawText);
    }

    public final ServiceEntry parseQuota() {
        ServiceEntry serviceInfo = new ServiceEntry();
        // Without an object under "data" the entry is returned with its defaults.
        if (this.jsonObject.has("data") && this.jsonObject.optJSONObject("data") != null) {
            serviceInfo.title = this.jsonObject.optJSONObject("data").optString("url");
            // "residues" is stored in id and "refreshType" in status.
            serviceInfo.id = this.jsonObject.optJSONObject("data").optInt("residues");
            serviceInfo.status = this.jsonObject.optJSONObject("data").optInt("refreshType");
        }
        return serviceInfo;
    }
}

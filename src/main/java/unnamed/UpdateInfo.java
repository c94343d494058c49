package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the update server answers for the running app: where the latest version is, which it is,
 * whether this one is out of date (status 1) or up to date (0), whether updating is mandatory,
 * and the server's answer code with its description.
 */
public final class UpdateInfo {
    final String downloadUrl;
    final String latestVersion;
    final int status;
    final boolean isMandatory;
    final int code;
    final String codeDescription;

    UpdateInfo(JSONObject json) throws JSONException {
        this.downloadUrl = json.getString("downloadUrl");
        this.latestVersion = json.getString("latestVersion");
        this.status = json.getInt("status");
        this.isMandatory = json.getBoolean("isMandatory");
        this.code = json.getInt("code");
        this.codeDescription = json.getString("codeDescription");
    }
}

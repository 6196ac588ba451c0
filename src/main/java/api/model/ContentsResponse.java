/*
 * Holds the list of RouteResult.Route entries read from the contents key, exposed through a getter
 * only.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentsResponse {
    @SerializedName("contents")
    public List<RouteResult.Route> contents;

    public List<RouteResult.Route> getContents() {
        return contents;
    }
}

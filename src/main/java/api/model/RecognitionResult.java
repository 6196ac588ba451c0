/*
 * A result holding an int object type code, a ContentInfo under subContent and a RouteResult.Route
 * under landmarker; nothing here decides which of the two gets filled.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public class RecognitionResult {
    @SerializedName("resultObjectType")
    public int resultObjectType;
    @SerializedName("subContent")
    public ContentWrapper.ContentInfo subContent;
    @SerializedName("landmarker")
    public RouteResult.Route landmarker;

    public ContentWrapper.ContentInfo getSubContent() {
        return subContent;
    }

    public RouteResult.Route getLandmarker() {
        return landmarker;
    }

    public int getResultObjectType() {
        return resultObjectType;
    }
}

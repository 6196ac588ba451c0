/*
 * Wraps one ContentInfo under the content key. ContentInfo adds a material list and two flags to
 * the ContentBase fields, and takes its identity from cid alone.
 */
package api.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContentWrapper {
    @SerializedName("content")
    public ContentInfo content;

    public ContentInfo getContent() {
        return content;
    }

    /**
     * equals, hashCode and getKey all derive from getCid, so two instances with the same cid count
     * as the same entry in sets, maps and keyed lookups, even when their materials or flags
     * differ.
     */
    public static class ContentInfo extends ContentBase implements Serializable {
        @SerializedName("materials")
        public List<MaterialItem> materials;
        @SerializedName("promptBeforeDownload")
        public boolean promptBeforeDownload;
        public boolean prepared;

        public void setMaterials(List<MaterialItem> materials) {
            this.materials = materials;
        }

        public void setPromptBeforeDownload(boolean promptBeforeDownload) {
            this.promptBeforeDownload = promptBeforeDownload;
        }

        public void setPrepared(boolean prepared) {
            this.prepared = prepared;
        }

        public List<MaterialItem> getMaterials() {
            return materials;
        }

        public boolean isPromptBeforeDownload() {
            return promptBeforeDownload;
        }

        public boolean isPrepared() {
            return prepared;
        }

        @Override
        public boolean equals(Object object) {
            if (object == null) {
                return false;
            } else if (this == object) {
                return true;
            } else {
                // instanceof also admits subclasses, so any ContentInfo subclass with the same cid
                // compares equal.
                return object instanceof ContentInfo && ((ContentInfo) object).getCid() == getCid();
            }
        }

        @Override
        public int hashCode() {
            // Hashing the decimal string of cid keeps equal objects, which share a cid, on equal
            // hash codes.
            return String.valueOf(this.getCid()).hashCode();
        }

        @NonNull
        @Override
        public String getKey() {
            return String.valueOf(getCid());
        }
    }
}

/*
 * Wraps one boolean read from the "validateResult" JSON key; it is false until set.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public class ValidationResult {

    @SerializedName("validateResult")
    public boolean validateResult;

    public boolean isValidateResult() {
        return this.validateResult;
    }

    public void setValidateResult(boolean validateResult) {
        this.validateResult = validateResult;
    }
}

/*
 * A response envelope holding a code, a message and an untyped result, each bound to its
 * serialized key; LogoResponse extends it.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String message;
    /**
     * Declared as Object, so what it holds depends on what the deserializer or a caller puts
     * there.
     */
    @SerializedName("result")
    public Object result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}

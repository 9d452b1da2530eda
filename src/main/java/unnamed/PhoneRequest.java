/*
 * Gson request body with one phone number under the JSON key phone_number.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class PhoneRequest {

    @SerializedName("phone_number")
    public String phoneNumber;

    public PhoneRequest() {}
}

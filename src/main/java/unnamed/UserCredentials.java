/*
 * Gson model of an authenticated user: numeric id, OAuth token and secret, and phone number. Each
 * field is bound to its snake_case JSON key.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class UserCredentials {
    //
    // Public Variables
    //
    @SerializedName("user_id")
    public long userId;

    @SerializedName("oauth_token")
    public String oauthToken;

    @SerializedName("oauth_token_secret")
    public String oauthTokenSecret;

    @SerializedName("phone_number")
    public String phoneNumber;

    public UserCredentials() {}
}

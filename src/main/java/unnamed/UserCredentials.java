package unnamed;

/**
 * Holds a user ID, an OAuth token pair and a phone number, each mapped by the JSON key in its
 * annotation.
 */
public class UserCredentials {
    //
    // Public Variables
    //
    @JsonKey("user_id")
    public long userId;

    @JsonKey("oauth_token")
    public String oauthToken;

    @JsonKey("oauth_token_secret")
    public String oauthTokenSecret;

    @JsonKey("phone_number")
    public String phoneNumber;

    public UserCredentials() {}
}

package unnamed;

/**
 * Request body with one phone number, serialized under the key phone_number.
 */
public class PhoneRequest {

    @JsonKey("phone_number")
    public String phoneNumber;

    public PhoneRequest() {}
}

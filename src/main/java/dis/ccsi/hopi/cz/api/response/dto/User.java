/*
 * Describes a user as the server sends it and as MainActivity sends it back on NFC requests.
 * Besides the id and name, it carries the action and the scanned tag's id and text, which
 * MainActivity sets before a login or patrol request. It is filled by Jackson and passed as a
 * Parcelable, for example to the camera. writeToParcel and the Parcel constructor must list the
 * five fields in the same order.
 */
package dis.ccsi.hopi.cz.api.response.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.json.JsonResponse;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Logged-in user, with the action and the NFC tag of the login.
 */
@Data
@NoArgsConstructor
public class User implements JsonResponse, Parcelable {

    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    /**
     * MainActivity sets this to "inout_velitel" for patrol tags; a user from a login response
     * keeps whatever value the server sent.
     */
    @JsonProperty("action")
    private String action;

    @JsonProperty("nfcTagId")
    private String nfcTagId;

    @JsonProperty("nfcTagText")
    private String nfcTagText;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // User(Parcel) reads in the same order.
        out.writeString(id);
        out.writeString(name);
        out.writeString(action);
        out.writeString(nfcTagId);
        out.writeString(nfcTagText);
    }

    /**
     * Used only by CREATOR; Jackson and MainActivity build users through the public no-argument
     * constructor.
     */
    private User(Parcel in) {
        id = in.readString();
        name = in.readString();
        action = in.readString();
        nfcTagId = in.readString();
        nfcTagText = in.readString();
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {

        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}

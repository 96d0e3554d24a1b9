/*
 * Holds the server-side configuration of this device: its ids, the object name, appRole and
 * withLogin. Jackson fills it from JSON by the property names, and it travels between activities
 * as a Parcelable. The Parcel constructor and writeToParcel must handle the five fields in one
 * shared order. Any field added has to appear in both, in the same position, or every later field
 * is read into the wrong slot.
 */
package dis.ccsi.hopi.cz.api.response.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.json.JsonResponse;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Settings of this mobile device as configured on the server. appRole is the module name stored
 * with offline records; withLogin holds a WithLogin value ("1" or "0").
 */
@Data
@NoArgsConstructor
public class MobileSettings implements JsonResponse, Parcelable {

    @JsonProperty("mobilId")
    private String mobilId;

    @JsonProperty("objectId")
    private String objectId;

    @JsonProperty("objectName")
    private String objectName;

    @JsonProperty("appRole")
    private String appRole;

    @JsonProperty("withLogin")
    private String withLogin;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // MobileSettings(Parcel) reads in the same order.
        out.writeString(mobilId);
        out.writeString(objectId);
        out.writeString(objectName);
        out.writeString(appRole);
        out.writeString(withLogin);
    }

    /**
     * Reachable only through CREATOR; the public no-argument constructor is the one Jackson uses.
     */
    private MobileSettings(Parcel in) {
        mobilId = in.readString();
        objectId = in.readString();
        objectName = in.readString();
        appRole = in.readString();
        withLogin = in.readString();
    }

    public static final Parcelable.Creator<MobileSettings> CREATOR = new Parcelable.Creator<MobileSettings>() {

        @Override
        public MobileSettings createFromParcel(Parcel in) {
            return new MobileSettings(in);
        }

        @Override
        public MobileSettings[] newArray(int size) {
            return new MobileSettings[size];
        }
    };
}

/*
 * Holds the apk version and download address reported by the server. It is filled by Jackson and
 * passed as a Parcelable; MainActivity's update dialog opens apkUrl.
 */
package dis.ccsi.hopi.cz.api.response.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.json.JsonResponse;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Newest apk on the server: its version name and the address it is downloaded from.
 */
@Data
@NoArgsConstructor
public class Update implements JsonResponse, Parcelable {

    @JsonProperty("apkVersion")
    private String apkVersion;

    @JsonProperty("apkUrl")
    private String apkUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Update(Parcel) constructor reads these two strings back in this order, so swapping
        // them would exchange version and address.
        out.writeString(apkVersion);
        out.writeString(apkUrl);
    }

    private Update(Parcel in) {
        apkVersion = in.readString();
        apkUrl = in.readString();
    }

    public static final Parcelable.Creator<Update> CREATOR = new Parcelable.Creator<Update>() {

        @Override
        public Update createFromParcel(Parcel in) {
            return new Update(in);
        }

        @Override
        public Update[] newArray(int size) {
            return new Update[size];
        }
    };
}

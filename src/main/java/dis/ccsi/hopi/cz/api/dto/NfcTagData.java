/*
 * Holds the hex id and the text of one scanned NFC tag. It is sent as JSON under "id" and "text"
 * and passed between components as a Parcelable. Lombok generates the accessors, equals, toString,
 * and the empty and two-argument constructors used when a tag is read.
 */
package dis.ccsi.hopi.cz.api.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.json.JsonRequest;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Id and text read from a scanned NFC tag.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NfcTagData implements JsonRequest, Parcelable {

    @JsonProperty("id")
    private String id;

    @JsonProperty("text")
    private String text;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // NfcTagData(Parcel) reads in the same order.
        out.writeString(id);
        out.writeString(text);
    }

    /**
     * Used only by CREATOR. readString returns null wherever writeString wrote null, so an absent
     * text survives the round trip.
     */
    private NfcTagData(Parcel in) {
        id = in.readString();
        text = in.readString();
    }

    public static final Parcelable.Creator<NfcTagData> CREATOR = new Parcelable.Creator<NfcTagData>() {

        @Override
        public NfcTagData createFromParcel(Parcel in) {
            return new NfcTagData(in);
        }

        @Override
        public NfcTagData[] newArray(int size) {
            return new NfcTagData[size];
        }
    };
}

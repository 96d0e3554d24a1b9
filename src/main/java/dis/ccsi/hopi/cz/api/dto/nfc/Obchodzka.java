/*
 * Carries one rowId between the JSON API and Android components: Jackson maps the rowId key, and
 * Parcelable lets the object travel inside an Intent or Bundle.
 */
package dis.ccsi.hopi.cz.api.dto.nfc;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.json.JsonRequest;
import lombok.Data;

@Data
public class Obchodzka implements JsonRequest, Parcelable {
    @JsonProperty("rowId")
    private String rowId;

    public Obchodzka() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only rowId is written, and the private constructor must read fields in this same order,
        // so adding a field means changing both.
        dest.writeString(this.rowId);
    }

    private Obchodzka(Parcel in) {
        this.rowId = in.readString();
    }

    public static final Parcelable.Creator<Obchodzka> CREATOR = new Parcelable.Creator<Obchodzka>() {
        @Override
        public Obchodzka createFromParcel(Parcel source) {
            return new Obchodzka(source);
        }

        @Override
        public Obchodzka[] newArray(int size) {
            return new Obchodzka[size];
        }
    };
}

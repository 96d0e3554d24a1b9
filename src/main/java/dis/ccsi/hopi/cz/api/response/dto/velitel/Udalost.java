/*
 * Holds one event record mapped from JSON, with an id, two names and a color name and value, and
 * makes it Parcelable so it can be passed between Android components. writeToParcel and the
 * private Parcel constructor must handle the five fields in the same order, or values land in the
 * wrong fields.
 */
package dis.ccsi.hopi.cz.api.response.dto.velitel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.json.JsonResponse;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Udalost implements JsonResponse, Parcelable {

    @JsonProperty("id")
    private Integer id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("uniqueName")
    private String uniqueName;

    @JsonProperty("colorName")
    private String colorName;

    @JsonProperty("colorRgb")
    private String colorRgb;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeValue is used for the boxed Integer so that a null id survives the round trip, and
        // readValue restores it.
        out.writeValue(id);
        out.writeString(name);
        out.writeString(uniqueName);
        out.writeString(colorName);
        out.writeString(colorRgb);
    }

    private Udalost(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        uniqueName = in.readString();
        colorName = in.readString();
        colorRgb = in.readString();
    }

    public static final Creator<Udalost> CREATOR = new Creator<Udalost>() {

        public Udalost createFromParcel(Parcel in) {
            return new Udalost(in);
        }

        public Udalost[] newArray(int size) {
            return new Udalost[size];
        }

    };

    /**
     * Returns true whenever uniqueName is set, even to an empty string.
     */
    public boolean hasUniqueName() {
        return uniqueName != null;
    }
}

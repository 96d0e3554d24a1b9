/*
 * Wraps the event list received as JSON and makes it Parcelable. writeToParcel writes the list
 * with writeTypedList, and CREATOR rebuilds it through the private constructor, which uses
 * Udalost.CREATOR for each element. The read must mirror the write, so any new field has to be
 * written and read in the same order.
 */
package dis.ccsi.hopi.cz.api.response.dto.vratnica;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.json.JsonResponse;
import dis.ccsi.hopi.cz.api.response.dto.velitel.Udalost;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Payload of the GetVelitelUdalosti response; also cached in the shared preferences.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VelitelUdalosti implements JsonResponse, Parcelable {

    @JsonProperty("udalosti")
    private List<Udalost> udalosti;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null list is written as length -1, which readTypedList treats as no elements, so the
        // copy ends up with an empty list rather than null.
        out.writeTypedList(this.udalosti);
    }

    private VelitelUdalosti(Parcel in) {
        // readTypedList fills an existing list.
        udalosti = new ArrayList<>();
        in.readTypedList(udalosti, Udalost.CREATOR);
    }

    public static final Creator<VelitelUdalosti> CREATOR = new Creator<VelitelUdalosti>() {

        public VelitelUdalosti createFromParcel(Parcel in) {
            return new VelitelUdalosti(in);
        }

        public VelitelUdalosti[] newArray(int size) {
            return new VelitelUdalosti[size];
        }

    };
}

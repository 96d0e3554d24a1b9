/*
 * Holds one JSON string field and carries it between Android components as a Parcelable.
 * writeToParcel writes the field, and CREATOR rebuilds an instance through the private Parcel
 * constructor, which must read fields in the same order they were written.
 */
package dis.ccsi.hopi.cz.api.response.dto.vratnica;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.json.JsonResponse;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Dialog hint sent with a car; show_dialog "1" asks the app to open the car sort dialog.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CarSort implements JsonResponse, Parcelable {

    @JsonProperty("show_dialog")
    private String show_dialog;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(show_dialog);
    }

    /**
     * Reads show_dialog back; a null that was written comes back as null.
     */
    private CarSort(Parcel in) {
        show_dialog = in.readString();
    }

    public static final Creator<CarSort> CREATOR = new Creator<CarSort>() {

        public CarSort createFromParcel(Parcel in) {
            return new CarSort(in);
        }

        public CarSort[] newArray(int size) {
            return new CarSort[size];
        }

    };
}

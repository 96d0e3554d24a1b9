package dis.ccsi.hopi.cz.api.response.dto.vratnica;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Payload of the vratnica vstup and vystup responses: the cars to show.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VratnicaCars extends ApiResponse implements Parcelable {

    @JsonProperty("cars")
    private List<Car> cars;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the car list is written; inherited ApiResponse state is not parcelled.
        out.writeTypedList(this.cars);
    }

    private VratnicaCars(Parcel in) {
        // readTypedList fills an existing list.
        cars = new ArrayList<>();
        in.readTypedList(cars, Car.CREATOR);
    }

    public static final Creator<VratnicaCars> CREATOR = new Creator<VratnicaCars>() {

        public VratnicaCars createFromParcel(Parcel in) {
            return new VratnicaCars(in);
        }

        public VratnicaCars[] newArray(int size) {
            return new VratnicaCars[size];
        }

    };
}

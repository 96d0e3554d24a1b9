/*
 * Wraps a list of Car records as an API response that can also be passed between Android
 * components in a Parcel. The list is written with writeTypedList and read back through
 * Car.CREATOR in the same order.
 */
package dis.ccsi.hopi.cz.api.response.dto.sklad;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.ApiResponse;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.Car;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SkladCars extends ApiResponse implements Parcelable {

    @JsonProperty("cars")
    private List<Car> cars;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(this.cars);
    }

    /**
     * The field is still null when this runs, so a fresh list is always created before
     * readTypedList fills it from the parcel.
     */
    private SkladCars(Parcel in) {
        if (cars == null) {
            cars = new ArrayList<>();
        }
        in.readTypedList(cars, Car.CREATOR);
    }

    public static final Creator<SkladCars> CREATOR = new Creator<SkladCars>() {

        public SkladCars createFromParcel(Parcel in) {
            return new SkladCars(in);
        }

        public SkladCars[] newArray(int size) {
            return new SkladCars[size];
        }

    };
}

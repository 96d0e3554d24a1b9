/*
 * Wraps a CarCargo payload read from the JSON "response" key and lets the wrapper travel through
 * Android parcels. writeToParcel stores only that payload, and CREATOR rebuilds the object through
 * the private parcel constructor. Both sides must therefore read and write the same single value
 * in the same order.
 */
package dis.ccsi.hopi.cz.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.ApiResponse;
import dis.ccsi.hopi.cz.sqlite.dto.CarCargo;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class ApiCargoResponse extends ApiResponse implements Parcelable {

    @JsonProperty("response")
    private CarCargo response;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(response, flags);
    }

    private ApiCargoResponse(Parcel in) {
        this.response = in.readParcelable(CarCargo.class.getClassLoader());
    }

    public static final Parcelable.Creator<ApiCargoResponse> CREATOR = new Parcelable.Creator<ApiCargoResponse>() {

        @Override
        public ApiCargoResponse createFromParcel(Parcel parcel) {
            return new ApiCargoResponse(parcel);
        }

        @Override
        public ApiCargoResponse[] newArray(int i) {
            return new ApiCargoResponse[i];
        }
    };
}

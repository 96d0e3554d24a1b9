/*
 * Carries a SkladCars payload from the JSON "response" key and lets it pass between Android
 * components as a Parcelable. Only the payload goes into the parcel. CREATOR calls the private
 * constructor, which reads it with the SkladCars class loader so the parcel can find that class.
 */
package dis.ccsi.hopi.cz.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.ApiResponse;
import dis.ccsi.hopi.cz.api.response.dto.sklad.SkladCars;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class ApiSkladCarsResponse extends ApiResponse implements Parcelable {

    @JsonProperty("response")
    private SkladCars response;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(response, flags);
    }

    private ApiSkladCarsResponse(Parcel in) {
        this.response = in.readParcelable(SkladCars.class.getClassLoader());
    }

    public static final Parcelable.Creator<ApiSkladCarsResponse> CREATOR = new Parcelable.Creator<ApiSkladCarsResponse>() {

        @Override
        public ApiSkladCarsResponse createFromParcel(Parcel parcel) {
            return new ApiSkladCarsResponse(parcel);
        }

        @Override
        public ApiSkladCarsResponse[] newArray(int i) {
            return new ApiSkladCarsResponse[i];
        }
    };
}

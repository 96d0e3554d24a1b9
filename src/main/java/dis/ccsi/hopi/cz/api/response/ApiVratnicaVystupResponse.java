/*
 * Wraps a VratnicaCars payload from the JSON "response" key and makes it parcelable. writeToParcel
 * puts only the payload into the parcel, and the private constructor, reached through CREATOR,
 * reads it back with the VratnicaCars class loader. Both sides must therefore change together.
 */
package dis.ccsi.hopi.cz.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.ApiResponse;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.VratnicaCars;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@AllArgsConstructor
public class ApiVratnicaVystupResponse extends ApiResponse implements Parcelable {

    @JsonProperty("response")
    private VratnicaCars response;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(response, flags);
    }

    private ApiVratnicaVystupResponse(Parcel in) {
        this.response = in.readParcelable(VratnicaCars.class.getClassLoader());
    }

    public static final Parcelable.Creator<ApiVratnicaVystupResponse> CREATOR = new Parcelable.Creator<ApiVratnicaVystupResponse>() {

        @Override
        public ApiVratnicaVystupResponse createFromParcel(Parcel parcel) {
            return new ApiVratnicaVystupResponse(parcel);
        }

        @Override
        public ApiVratnicaVystupResponse[] newArray(int i) {
            return new ApiVratnicaVystupResponse[i];
        }
    };
}

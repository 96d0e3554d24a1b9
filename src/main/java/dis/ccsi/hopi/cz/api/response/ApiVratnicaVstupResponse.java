/*
 * Holds a VratnicaCars payload bound to the JSON "response" key and makes it parcelable for
 * passing between Android components. Only the payload is written. CREATOR hands the parcel to the
 * private constructor, which reads the same single value back using the VratnicaCars class loader.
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
public class ApiVratnicaVstupResponse extends ApiResponse implements Parcelable {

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

    private ApiVratnicaVstupResponse(Parcel in) {
        // A response that was null when written is read back as null here, so callers of
        // getResponse must allow for it.
        this.response = in.readParcelable(VratnicaCars.class.getClassLoader());
    }

    public static final Parcelable.Creator<ApiVratnicaVstupResponse> CREATOR = new Parcelable.Creator<ApiVratnicaVstupResponse>() {

        @Override
        public ApiVratnicaVstupResponse createFromParcel(Parcel parcel) {
            return new ApiVratnicaVstupResponse(parcel);
        }

        @Override
        public ApiVratnicaVstupResponse[] newArray(int i) {
            return new ApiVratnicaVstupResponse[i];
        }
    };
}

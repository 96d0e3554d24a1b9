/*
 * Wraps a VelitelUdalosti payload from the JSON "response" key so it can be sent through Android
 * parcels. writeToParcel writes only that payload, and CREATOR rebuilds the object through the
 * private constructor, which reads it with the VelitelUdalosti class loader. Nothing inherited
 * from ApiResponse is parcelled.
 */
package dis.ccsi.hopi.cz.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.ApiResponse;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.VelitelUdalosti;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class ApiVelitelResponse extends ApiResponse implements Parcelable {

    @JsonProperty("response")
    private VelitelUdalosti response;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(response, flags);
    }

    private ApiVelitelResponse(Parcel in) {
        this.response = in.readParcelable(VelitelUdalosti.class.getClassLoader());
    }

    public static final Parcelable.Creator<ApiVelitelResponse> CREATOR = new Parcelable.Creator<ApiVelitelResponse>() {

        @Override
        public ApiVelitelResponse createFromParcel(Parcel parcel) {
            return new ApiVelitelResponse(parcel);
        }

        @Override
        public ApiVelitelResponse[] newArray(int i) {
            return new ApiVelitelResponse[i];
        }
    };
}

/*
 * Holds an UpdateResponse payload from the JSON "response" key, with hand-written accessors and
 * Parcelable support. writeToParcel writes only that payload. CREATOR passes the parcel to the
 * private constructor, which reads it back with the UpdateResponse class loader, so write and read
 * order must stay matched if fields are added. Inherited ApiResponse fields do not survive
 * parcelling.
 */
package dis.ccsi.hopi.cz.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.ApiResponse;
import dis.ccsi.hopi.cz.api.response.dto.UpdateResponse;

public class ApiUpdateApkResponse extends ApiResponse implements Parcelable {

	public ApiUpdateApkResponse() {

	}

	public ApiUpdateApkResponse(UpdateResponse response) {
		this.response = response;
	}

	@JsonProperty("response")
	private UpdateResponse response;

	@Override
	public int describeContents() {
		// Zero marks that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(response, flags);
	}

	private ApiUpdateApkResponse(Parcel in) {
		this.response = in.readParcelable(UpdateResponse.class.getClassLoader());
	}

	public static final Parcelable.Creator<ApiUpdateApkResponse> CREATOR = new Parcelable.Creator<ApiUpdateApkResponse>() {

		@Override
		public ApiUpdateApkResponse createFromParcel(Parcel parcel) {
			return new ApiUpdateApkResponse(parcel);
		}

		@Override
		public ApiUpdateApkResponse[] newArray(int i) {
			return new ApiUpdateApkResponse[i];
		}
	};

	public UpdateResponse getResponse() {
		return response;
	}

	public void setResponse(UpdateResponse response) {
		this.response = response;
	}

	@Override
	public String toString() {
		return "ApiUpdateResponseResponse [response=" + response + "]";
	}
}

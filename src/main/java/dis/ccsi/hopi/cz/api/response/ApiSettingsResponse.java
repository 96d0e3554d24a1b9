/*
 * Holds a Settings payload bound to the JSON "response" key and makes it parcelable. writeToParcel
 * writes just that payload, and the private Parcel constructor, reached through CREATOR, reads it
 * back with the Settings class loader. Fields from ApiResponse are not carried across. The
 * no-argument constructor lets the object be created empty and filled later through setResponse or
 * by Jackson.
 */
package dis.ccsi.hopi.cz.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.ApiResponse;
import dis.ccsi.hopi.cz.api.response.dto.Settings;

public class ApiSettingsResponse extends ApiResponse implements Parcelable {

	public ApiSettingsResponse() {

	}

	public ApiSettingsResponse(Settings response) {
		this.response = response;
	}

	@JsonProperty("response")
	private Settings response;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(response, flags);
	}

	private ApiSettingsResponse(Parcel in) {
		// A null response written with writeParcelable comes back here as null.
		this.response = in.readParcelable(Settings.class.getClassLoader());
	}

	public static final Parcelable.Creator<ApiSettingsResponse> CREATOR = new Parcelable.Creator<ApiSettingsResponse>() {

		@Override
		public ApiSettingsResponse createFromParcel(Parcel parcel) {
			return new ApiSettingsResponse(parcel);
		}

		@Override
		public ApiSettingsResponse[] newArray(int i) {
			return new ApiSettingsResponse[i];
		}
	};

	public Settings getResponse() {
		return response;
	}

	public void setResponse(Settings response) {
		this.response = response;
	}

	@Override
	public String toString() {
		return "ApiSettingsResponse [response=" + response + "]";
	}
}

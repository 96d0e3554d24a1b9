/*
 * Wraps the MobileSettings of the GetSettings response, so the JSON has the shape {"settings":
 * {...}}. It can be parcelled as well, for example inside the ApiSettingsResponse that
 * MainActivity reads from its launch intent.
 */
package dis.ccsi.hopi.cz.api.response.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.json.JsonResponse;

/**
 * Payload of the GetSettings response.
 */
public class Settings implements JsonResponse, Parcelable {

	/**
	 * The no-argument constructor lets Jackson create the object before filling settings.
	 */
	public Settings() {

	}

	public Settings(MobileSettings settings) {
		this.settings = settings;
	}

	@JsonProperty("settings")
	private MobileSettings settings;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// writeParcelable records the class before the contents, so the constructor below can
		// rebuild it with MobileSettings' class loader. A null settings object round-trips as
		// null.
		out.writeParcelable(settings, flags);
	}

	private Settings(Parcel in) {
		// Reads back exactly what writeToParcel wrote: a single nested parcelable.
		this.settings = in.readParcelable(MobileSettings.class.getClassLoader());
	}

	public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {

		@Override
		public Settings createFromParcel(Parcel parcel) {
			return new Settings(parcel);
		}

		@Override
		public Settings[] newArray(int i) {
			return new Settings[i];
		}
	};

	public MobileSettings getSettings() {
		return settings;
	}

	public void setSettings(MobileSettings settings) {
		this.settings = settings;
	}

	@Override
	public String toString() {
		return "Settings [settings=" + settings + "]";
	}
}

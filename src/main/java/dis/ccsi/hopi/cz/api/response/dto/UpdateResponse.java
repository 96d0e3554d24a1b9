/*
 * Wraps the Update of the GetApkVersion response, so the JSON has the shape {"update": {...}}. It
 * is also parcelable, so the update can be passed between components.
 */
package dis.ccsi.hopi.cz.api.response.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.json.JsonResponse;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Payload of the GetApkVersion response.
 */
@Data
@NoArgsConstructor
public class UpdateResponse implements JsonResponse, Parcelable {

    @JsonProperty("update")
    private Update update;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The nested Update is written with its class name, so the constructor below can rebuild
        // it with Update's class loader; a null update stays null.
        out.writeParcelable(update, flags);
    }

    private UpdateResponse(Parcel in) {
        update = in.readParcelable(Update.class.getClassLoader());
    }

    public static final Parcelable.Creator<UpdateResponse> CREATOR = new Parcelable.Creator<UpdateResponse>() {

        @Override
        public UpdateResponse createFromParcel(Parcel in) {
            return new UpdateResponse(in);
        }

        @Override
        public UpdateResponse[] newArray(int size) {
            return new UpdateResponse[size];
        }
    };
}

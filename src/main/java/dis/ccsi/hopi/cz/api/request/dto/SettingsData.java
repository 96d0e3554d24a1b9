/*
 * A JSON request body that holds mobile settings under the key "settings". UserData extends it to
 * add user and car entries beside that key.
 */
package dis.ccsi.hopi.cz.api.request.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.json.JsonRequest;
import dis.ccsi.hopi.cz.api.response.dto.MobileSettings;
import lombok.Data;

@Data
public class SettingsData implements JsonRequest {

	@JsonProperty("settings")
	private MobileSettings mobileSettings;

	/**
	 * Leaves mobileSettings null. UserData(User) reaches this constructor through its implicit
	 * super() call.
	 */
	public SettingsData (){
		
	}
	
	public SettingsData (MobileSettings mobileSettings){
		this.mobileSettings = mobileSettings;
	}

}

/*
 * A JSON request body that puts a User under "user" and a BaseData under "car", next to the
 * inherited "settings" entry. Each of the three constructors fills more of these fields, and any
 * field it does not set stays null.
 */
package dis.ccsi.hopi.cz.api.request.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.json.JsonRequest;
import dis.ccsi.hopi.cz.api.response.dto.MobileSettings;
import dis.ccsi.hopi.cz.api.response.dto.User;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.BaseData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class UserData extends SettingsData implements JsonRequest {

	@JsonProperty("user")
	private User user;

	@JsonProperty("car")
	private BaseData car;

	/**
	 * The implicit SettingsData() call leaves the settings null, and car is also left null.
	 */
	public UserData(User user) {
		this.user = user;
	}
	
	public UserData(User user, MobileSettings mobileSettings) {
		super(mobileSettings);
		this.user = user;
	}
	
	/**
	 * Passes mobileSettings up to SettingsData first, because the super call must come before the
	 * assignments below.
	 */
	public UserData(User user, MobileSettings mobileSettings, BaseData car) {
		super(mobileSettings);
		this.user = user;
		this.car = car;
	}
}

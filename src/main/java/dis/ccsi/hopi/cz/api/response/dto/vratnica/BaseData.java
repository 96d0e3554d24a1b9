/*
 * Shared base for vratnica data records, holding an id, moduleName, userId, mobilId and objectId,
 * plus a formatter for the yyyy-MM-dd HH:mm:ss pattern.
 */
package dis.ccsi.hopi.cz.api.response.dto.vratnica;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.text.SimpleDateFormat;

import lombok.Data;

@Data
@JsonIgnoreProperties("dtf")
public abstract class BaseData {

    /**
     * Both annotations exclude this from JSON, so it is never read or written.
     */
    @JsonIgnore
    protected SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected long id;
    protected String moduleName;
    protected String userId;
    protected String mobilId;
    protected String objectId;
}

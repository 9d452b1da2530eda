/*
 * Holds one session record read from JSON. Annotations map each field to a key, and two keys
 * differ from the Java names: sessionid comes from acctuniqueid, and starttime, a whole number
 * kept as long, comes from acctstarttime.
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

@JsonType
public class Session {
	
    @JsonField(fieldName = "nasdnsaddress")
    public String nasdnsaddress;
    
    @JsonField(fieldName = "calledstationid")
    public String calledstationid;

    @JsonField(fieldName = "framedipaddress")
    public String framedipaddress;
	
    @JsonField(fieldName = "callingstationid")
    public String callingstationid;
	
    @JsonField(fieldName = "nasipaddress")
    public String nasipaddress;
	
    @JsonField(fieldName = "acctuniqueid")
    public String sessionid;

    @JsonField(fieldName = "acctstarttime")
    public long starttime;
}

/*
 * Holds one server entry. The JSON keys nasname and description fill ip and info, while id and
 * shortname match.
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

@JsonType
public class Nas {
	@JsonField(fieldName = "id")
	public int id;
	@JsonField(fieldName = "nasname")
	public String ip;
	@JsonField(fieldName = "description")
	public String info;
	@JsonField(fieldName = "shortname")
	public String shortname;
}

/*
 * Keeps the admin panel base URL and app token for other code.
 */
package com.quadavio.houses.mcpe;

public class Config {

	public static final String ADMIN_PANEL_URL = "https://panel.example/admin/";

	public static final String TOKEN_APP = "YOUR_APP_TOKEN";
}
